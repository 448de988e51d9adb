/*
 * Command-line tool that extracts chosen entries from an installer log into an output file. It
 * takes four arguments: comma-separated keys, the log path, the output path and an append flag.
 * The log is reread once per key, and the collected text is written in one pass.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * 解析安装logs，存储重要参数
 */
public class WriteInstallerLog {
	public static void main(String[] args) {
		String keys = args[0];
		String logfilePath = args[1];
		String outputPath = args[2];
		String isAppend = args[3];

		if (isAppend == null || isAppend.isEmpty()) {
			// Boolean.parseBoolean treats any value other than a case-insensitive "true" as false,
			// and false overwrites the output file.
			isAppend = "true";
		}

		File logfile = new File(logfilePath);
		File outputfile = new File(outputPath);

		if (!logfile.exists()) {
			return;
		}

		InputStreamReader fr = null;
		BufferedReader br = null;

		StringBuffer sb = new StringBuffer();

		// Reopened for every key, so each key scans the whole log from the start.
		for (String key : keys.split(",")) {
			try {

				fr = new InputStreamReader(new FileInputStream(logfile), Charset.defaultCharset());
				br = new BufferedReader(fr);

				String line;
				boolean flag = false;
				while ((line = br.readLine()) != null) {
					// 安装时间只有一行
					if (key.equals("date") && line.indexOf("CST") > -1) {
						sb.append("Installation Time: " + line + "\r\n");
						break;
					}
					// 遇到新的 key=value 行时，结束上一段的记录
					if (flag && line.indexOf("=") > -1) {
						flag = false;
					}
					if (line.indexOf(key) > -1) {
						flag = true;
					}
					if (flag) {
						sb.append(line + "\r\n");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Cleaner.close(br);
				Cleaner.close(fr);
			}
		}
		OutputStreamWriter fw = null;
		BufferedWriter bw = null;
		try {
			fw = new OutputStreamWriter(new FileOutputStream(outputfile, Boolean.parseBoolean(isAppend)), Charset.defaultCharset());
			bw = new BufferedWriter(fw);
			bw.append(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Cleaner.close(bw);
			Cleaner.close(fw);
		}
	}
}
