/*
 * Offers two buttons, each triggering one outgoing message: one sends a fixed 22-byte UDP frame to
 * the host returned by LEDModel.LEDHost() on port 8080, and the other sends a
 * "com.dalnotor.LEDSync" broadcast. onCreate binds both buttons to this activity, and onClick
 * dispatches on the view id. The UDP send runs on its own thread, and the broadcast is sent on the
 * UI thread.
 */
package com.dalnotor.TaxiDriver.Views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A test screen with two buttons. One sends a fixed 22-byte UDP frame. The other broadcasts the
 * "com.dalnotor.LEDSync" action for any registered receivers.
 */
public class CodeActivity extends BaseActivity
{
	public Button Code_DELALLMSG;
	public Button Code_SYNCMSG;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.views_codeactivity);

		this.Code_DELALLMSG = (Button) findViewById(R.id.Code_DELALLMSG);
		this.Code_DELALLMSG.setOnClickListener(this);

		this.Code_SYNCMSG = (Button) findViewById(R.id.Code_SYNCMSG);
		this.Code_SYNCMSG.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		int ID = v.getId();

		if (ID == R.id.Code_DELALLMSG)
		{
			// The send runs on a new thread because Android does not allow network I/O on the main
			// thread, so onClick returns at once and send failures only reach the log.
			new Thread()
			{
				public void run()
				{
					try
					{
						byte[] DELALLMSG = new byte[22];
						DELALLMSG[0] = 0x29;
						DELALLMSG[1] = 0x29;
						DELALLMSG[2] = 0x01;
						DELALLMSG[3] = 0x01;
						DELALLMSG[4] = 0x55;
						DELALLMSG[5] = (byte) 0xAA;
						DELALLMSG[6] = 0x00;
						DELALLMSG[7] = 0x09;
						DELALLMSG[8] = 0x04;
						DELALLMSG[9] = 0x00;
						DELALLMSG[10] = 0x01;
						DELALLMSG[11] = (byte) 0xa3;
						DELALLMSG[12] = 0x00;
						DELALLMSG[13] = 0x01;
						DELALLMSG[14] = (byte) 0xa3;

						DELALLMSG[15] = 0x00;
						DELALLMSG[16] = 0x00;

						// The XOR check covers bytes 6 through 16: it starts with bytes 6 and 7,
						// and the loop runs from 8 to length - 5 = 17 exclusive. Its result goes
						// into byte 17, ahead of the four trailing bytes. Changing the frame
						// length moves that range, so the loop bound and the trailing-byte indices
						// must stay in step. Bytes are sign-extended in the XOR, but the byte cast
						// keeps only the low 8 bits.
						int checksum = DELALLMSG[6] ^ DELALLMSG[7];
						for (int i = 8; i < DELALLMSG.length - 5; i++)
						{
							checksum = checksum ^ DELALLMSG[i];
						}
						DELALLMSG[17] = (byte) checksum;// 异或校验

						DELALLMSG[18] = 0x55;
						DELALLMSG[19] = (byte) 0xAA;
						DELALLMSG[20] = 0x0D;
						DELALLMSG[21] = 0x0A;

						// A fresh socket is opened for each click and closed in the finally block,
						// even when address lookup or send throws.
						DatagramSocket Socket = new DatagramSocket();
						try
						{
							InetAddress serverAddress = InetAddress.getByName(com.fenlenia.led.LEDModel.LEDHost());
							DatagramPacket Packet = new DatagramPacket(DELALLMSG, DELALLMSG.length, serverAddress, 8080);
							Socket.send(Packet);
						}
						finally
						{
							Socket.close();
						}
					}
					catch (NullPointerException e)
					{
						Log.e("NullPointerException", e.getMessage());
						e.printStackTrace();
					}
					catch (SocketException e)
					{
						Log.e("SocketException", e.getMessage());
						e.printStackTrace();
					}
					catch (UnknownHostException e)
					{
						Log.e("UnknownHostException", "UnknownHostException");
						e.printStackTrace();
					}
					catch (IOException e)
					{
						Log.e("IOException", "IOException");
						e.printStackTrace();
					}
				}
			}.start();
		}

		else if (ID == R.id.Code_SYNCMSG)
		{
			// The broadcast carries no extras, so receivers only learn that the action happened.
			Intent intent = new Intent();
			intent.setAction("com.dalnotor.LEDSync");
			sendBroadcast(intent);
		}
	}
}
