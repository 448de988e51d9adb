package com.fennolio.kvm.jviewer.common;

import com.fennolio.kvm.jviewer.jvvideo.JVVideo;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;
import com.fennolio.kvm.jviewer.kvmpkts.KVMClient;

import java.nio.ByteBuffer;

public interface ISOCKvmClient 
{
	public void onSocControlMessage( IVTPPktHdr i_hdr, ByteBuffer i_buffer );
	public Object getSOCReader( short SourceDeviceID );
	public void SetKVMClient ( KVMClient o_kvmclient );
	public void SetVidoclnt( JVVideo o_videoclient );
	void SOCKVM_reader();
}
