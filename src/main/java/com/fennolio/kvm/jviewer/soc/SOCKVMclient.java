package com.fennolio.kvm.jviewer.soc;

import com.fennolio.kvm.jviewer.common.ISOCKvmClient;
import com.fennolio.kvm.jviewer.jvvideo.JVVideo;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;
import com.fennolio.kvm.jviewer.kvmpkts.KVMClient;

import java.nio.ByteBuffer;

/** The SOC part of the KVM session: a video frame packet (type 0010h) goes to the video window to decode and show. */
public class SOCKVMclient implements ISOCKvmClient
{
	private static final short VIDEO_FRAME = 0x0010;

	private KVMClient m_kvmclient;
	private JVVideo m_videoclient;

	public void onSocControlMessage(IVTPPktHdr i_hdr, ByteBuffer i_buffer)
	{
		if (i_hdr.type() == VIDEO_FRAME && m_videoclient != null) {
			m_videoclient.onNewFrame(i_buffer);
		}
	}

	/** the one reader of this SOC: the KVM client's connection */
	public Object getSOCReader(short SourceDeviceID)
	{
		return m_kvmclient;
	}

	public void SetKVMClient(KVMClient o_kvmclient)
	{
		m_kvmclient = o_kvmclient;
	}

	public void SetVidoclnt(JVVideo o_videoclient)
	{
		m_videoclient = o_videoclient;
	}

	/** frames arrive on the KVM client's own reader thread: nothing to start here */
	public void SOCKVM_reader()
	{
	}
}
