/*
 * Stand-in for the SSM KCS driver library (libssmkcs64.so): it reaches no KCS hardware but the BMC stand-in's
 * system-interface port, UDP on 127.0.0.1 at the port in the environment variable SSMKCS_PORT
 * (java -cp target/test-classes bmc.BMC <port> <profile> --kcs <SSMKCS_PORT>).
 *
 * A request datagram is the IPMB slave address (00h: the BMC itself), netFn, command and data; the answer is the
 * completion code and the response data (a format chosen here, shared with bmc.KCS).
 *
 *     gcc -shared -fPIC -o libssmkcs64.so ssmkcs.c
 */
#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

/* Sends one request; the answer's length, or -1 when no port is set or nothing answers within 2 seconds. */
static int exchange(int slave, int netFn, int cmd, int dataLength, const unsigned char *data, unsigned char *answer,
		int size) {
	const char *port = getenv("SSMKCS_PORT");
	unsigned char rq[300];
	struct sockaddr_in to;
	struct timeval timeout = {2, 0};
	int s, n;
	if (port == NULL || dataLength < 0 || dataLength > 256 || (s = socket(AF_INET, SOCK_DGRAM, 0)) < 0) {
		return -1;
	}
	memset(&to, 0, sizeof to);
	to.sin_family = AF_INET;
	to.sin_port = htons(atoi(port));
	to.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	rq[0] = slave;
	rq[1] = netFn;
	rq[2] = cmd;
	if (dataLength > 0) {
		memcpy(rq + 3, data, dataLength);
	}
	setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
	n = sendto(s, rq, 3 + dataLength, 0, (struct sockaddr *) &to, sizeof to) < 0 ? -1 : recv(s, answer, size, 0);
	close(s);
	return n;
}

/* 0 when the BMC answers Get Device ID, else 1 (load ipmi driver failed). */
int initIPMIInterface(void) {
	unsigned char answer[64];
	return exchange(0, 0x06, 0x01, 0, NULL, answer, sizeof answer) > 0 && answer[0] == 0 ? 0 : 1;
}

/* The completion code; the response data (without it) in resultData and its length in len; a message if it fails. */
int executeIPMBCommand(int netFn, int cmd, int ipmbSlave, int dataLength, unsigned char *data, int *len,
		unsigned char *resultData, unsigned char *errMessage) {
	unsigned char answer[1025];
	int n = exchange(ipmbSlave & 0xFF, netFn, cmd, dataLength, data, answer, sizeof answer);
	if (n <= 0) {
		*len = 0;
		strcpy((char *) errMessage, "No answer from the BMC.");
		return 0xFF;
	}
	*len = n - 1;
	memcpy(resultData, answer + 1, n - 1);
	if (answer[0] != 0) {
		sprintf((char *) errMessage, "Completion code %02Xh.", answer[0]);
	}
	return answer[0];
}

int executeCommand(int netFn, int cmd, int dataLength, unsigned char *data, int *len, unsigned char *resultData,
		unsigned char *errMessage) {
	return executeIPMBCommand(netFn, cmd, 0, dataLength, data, len, resultData, errMessage);
}
