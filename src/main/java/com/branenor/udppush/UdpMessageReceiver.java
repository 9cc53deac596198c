/*
 * Runnable that binds a UDP socket to the loopback address on a given port and forwards each
 * received text as an app-wide broadcast intent. run calls listen, which loops over datagrams of
 * up to 548 bytes until stopped is set or a receive fails. Forwarding is throttled to at most one
 * broadcast per three seconds, and texts arriving in between are logged but dropped. stop is meant
 * for another thread: it sets the flag and closes the socket, which makes a blocked receive throw
 * and ends the loop.
 */
package com.branenor.udppush;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorravik.newvideotwo.log.AppLog;
import com.branenor.codec.DebugLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpMessageReceiver implements Runnable {
    public Boolean stopped = false;
    DatagramSocket socket;
    private int port = 8888;//这里的端口号要根据实际情况而定
    private Context context;

    /**
     * Starts at 0, so the first message received is always forwarded.
     */
    private long lastSendTime;

    public UdpMessageReceiver(Context context,
                              WifiManager wifiManager, int listeningPort) {
        this.context = context;
        port = listeningPort;
    }

    public void listen() {
        byte[] message = new byte[548];
        try {
            socket = new DatagramSocket(port,
                    InetAddress.getByName("127.0.0.1"));
            // Create a broadcast socket (send and receive)
            // 创建广播套接字（发送和接收）
            socket.setBroadcast(true);
            DatagramPacket packet = new DatagramPacket(message,
                    message.length);
            while (!stopped) {
                try {
                    DebugLog
                            .debug("UDP Demo", "准备接受");
                    socket.receive(packet);
                    String text = new String(packet.getData(),
                            packet.getOffset(), packet.getLength());
                    // trim strips leading and trailing characters up to and including space, so
                    // NUL padding in the payload is removed too.
                    text = text.trim();
                    DebugLog
                            .debug("UDP Demo", "来自" + packet.getAddress()
                                    .getHostAddress() + "的消息  :" + text);
                    // Example: with the last broadcast at t=8000 ms, a message at t=10000 gives
                    // 2000, which is not above 3000, so it is dropped; one at t=11500 is
                    // forwarded.
                    if (System.currentTimeMillis() - lastSendTime > 3 * 1000) {
                        DebugLog
                                .debug("UDP Demo", "间隔3S发送");
                        lastSendTime = System.currentTimeMillis();
                        Intent it = new Intent("com.branenor.ukingmodule.udpmessage");
                        it.putExtra("udp_message", text);
                        context.sendBroadcast(it);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    break;
                }
            }
            socket.close();
        } catch (SocketException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (UnknownHostException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void run() {
        AppLog.debug("UdpHelper", "start liste Udp Message");
        listen();
    }

    public void stop() {
        AppLog.debug("UdpHelper", "stop liste Udp Message");
        stopped = true;
        if (socket != null) {
            socket.close();
        }
    }
}
