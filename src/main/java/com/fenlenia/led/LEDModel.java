/*
 * Runs a background service that exchanges UDP frames with a display controller: one bound socket
 * listens for the controller's frames, and every command goes out from a fresh short-lived socket
 * to the host from LEDHost on port 8080. onStart binds the listener, sends a spaced series of
 * start-up frames, requests the play-list version and starts a loop that resends the taxi state
 * every minute. Received datagrams are split and classified in recvHexData and posted to
 * DataHandler, whose cases send replies on new threads, report car state over HTTP or request play
 * lists and message texts. onFinish matches the tag passed with each HttpFactory request and turns
 * the JSON reply into an A7, A9 or A4 frame, while LEDReceiver turns OnLEDMSG broadcasts into A1
 * text frames the same way.
 */
package com.fenlenia.led;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpCallback;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.LEDMessageBean;
import com.dalnotor.TaxiDriver.Bean.MSGBean;
import com.dalnotor.TaxiDriver.Bean.MSGInfoBean;
import com.dalnotor.TaxiDriver.Bean.PlayListInfoBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements HttpCallback so it can hand itself to every HttpFactory call; DataHandler is the hub
 * between the receive thread, the broadcast receiver and the HTTP requests.
 */
public class LEDModel extends Service implements HttpCallback
{
	/**
	 * Listening socket bound to LEDPort() in EnableSocket; only the receive thread reads from it,
	 * and onDestroy closes it to release a blocked receive.
	 */
	DatagramSocket socket;
	/**
	 * Current receive packet and its 100-byte buffer; the receive loop replaces both before each
	 * receive, and recvHexData reads data up to the length the packet reports.
	 */
	DatagramPacket packet;
	byte[] data;
	/**
	 * Scratch copy of one frame or split piece in recvHexData; it is a new array each time, so a
	 * message that carries it is not altered by the next datagram.
	 */
	private byte[] fBuffer = null;
	/**
	 * Alert built by message 101 and shown by WIFIDISCONNECT; it stays null until message 101 has
	 * been handled.
	 */
	AlertDialog dialog;
	AlertDialog dialog1;
	boolean isrun = false;
	/**
	 * Reset to 0 in onStart and whenever DataHandler handles a WIFIHANDSHAK message.
	 */
	int wificonnected = 0;
	/**
	 * Reset to 0 in onStart and on every RS232 reply whose payload starts 55 AA.
	 */
	int LEDconnected = 0;
	private Application app;
	private LocalSetting Local;
	private LEDReceiver LEDreceiver;
	WifiManager wifiManager;
	
	/**
	 * Latest parsed HTTP replies and latest broadcast bean; each send thread works from its own
	 * final copy, so these fields only record the most recent value.
	 */
	MSGBean bean;
	MSGInfoBean msginfobean;
	PlayListInfoBean playlistbean;	
	LEDMessageBean LEDMSGBean;
	private Toast toast = null;

	/**
	 * Volatile so the receive loop and the state loop, each on its own thread, see the write made
	 * in onDestroy and stop after their current pass.
	 */
	private volatile boolean runswitch = true;
	
	/**
	 * Message codes for DataHandler; recvHexData chooses most of them from frame bytes 3 to 5.
	 * They span 1 to 21, so the literals 100 and 101 used in onStart and handleMessage must stay
	 * outside this set.
	 */
	private static final int RS232_OUTPUT = 1;
	private static final int RS232_INPUT = 2;
	private static final int CONTROLLER1_RETURN = 7;
	private static final int OFF1 = 5;
	private static final int ON1 = 6;
	private static final int OFF2 = 8;
	private static final int ON2 = 9;
	private static final int CONTROLLER2_RETURN = 10;
	private static final int INPUT1_H = 11;
	private static final int INPUT1_L = 12;
	private static final int INPUT2_H = 13;
	private static final int INPUT2_L = 14;
	private static final int GETINPUTSTATE = 15;
	private static final int GETSTATERETURN = 16;
	private static final int DELETEALLMSG = 17;
	private static final int LEDSYNCINFO = 18;
	private static final int WIFIHANDSHAK = 19;
	private static final int WIFIDISCONNECT = 20;
	private static final int LEDDISCONNECT = 21;
	
	private static final int RS485_OUTPUT = 3;
	private static final int RS485_INPUT = 4;
	
	// led.host: the controller's address; led.port: this side's own UDP port for the controller's replies
	public static String LEDHost()
	{
		// Read on every send, so a changed property takes effect with the next frame; the default
		// is a literal address, for which getByName does no lookup.
		return System.getProperty("led.host", "192.168.43.150");
	}
	
	private static int LEDPort()
	{
		// Only the listening socket uses this port; every send still targets port 8080 on the
		// controller.
		return Integer.getInteger("led.port", 8080);
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		// EnableSocket runs inside this log call on the calling thread, so the listener is bound
		// and receiving before any start-up frame leaves; the logged true or false tells whether
		// the bind worked.
		Log.e("method", "LedSocketStarted" + EnableSocket());
		
		// The start-up sequence runs on a worker thread because it sleeps between steps; each step
		// starts its own sending thread, so the 500 ms pauses space the frames out rather than
		// waiting for any of them to finish.
		new Thread()
		{
			@Override
			public void run()
			{
				// app and Local are assigned on this worker thread; the minute loop and
				// DataHandler's state cases read them later.
				app = (Application) getApplication();
				Local = new LocalSetting(LEDModel.this, "LoginState");
				wificonnected = 0;
				LEDconnected = 0;
				
				// Unregisters a receiver left by an earlier onStart, so a repeated start does not
				// leave the old receiver registered beside the new one.
				if (LEDreceiver != null)
					unregisterReceiver(LEDreceiver);
				LEDreceiver = new LEDReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.dalnotor.LEDSync");
				filter.addAction("com.dalnotor.OnLEDMSG");
				// Both actions come only from this app.
				Application.RegisterOwnReceiver(LEDModel.this, LEDreceiver, filter);
				
				// Of the five start-up steps, four send a fixed or built frame; GetPlayListVersion
				// only posts message 100 so the server request is made from DataHandler.
				ChangeStateColor();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				GetTaxiState();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				SetStarState();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				LEDSyncTime();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				GetPlayListVersion();
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				// The minute loop and the alert dialogs come last; message 101 builds the alerts
				// that WIFIDISCONNECT later shows.
				StartTaxiStateThread();
				DataHandler.sendEmptyMessage(101);
			}
		}.start();
		super.onStart(intent, startId);
	}

	/**
	 * Sends the current local time as a 24-byte frame from a new thread: fixed header in bytes 0
	 * to 11, seven time fields in bytes 12 to 18, an XOR check byte at 19 and a four-byte trailer.
	 */
	private void LEDSyncTime()
	{
		
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					byte[] data = new byte[24];
					data[0] = 0x29;
					data[1] = 0x29;
					data[2] = 0x01;
					data[3] = 0x01;
					data[4] = 0x55;
					data[5] = (byte) 0xAA;
					data[6] = 0x00;
					// Bytes 6 and 7 hold 0x000B = 11, which is the check byte's index 19 minus 8,
					// the same length rule the OnLEDMSG builder computes as k - 8.
					data[7] = 0x0B;
					data[8] = 0x04;
					data[9] = 0x00;
					data[10] = 0x00;
					data[11] = 0x12;
					
					// The 14-character stamp yyyyMMddHHmmss is cut into seven two-character pairs,
					// and each pair is parsed as hexadecimal, so its decimal digits become the two
					// nibbles of one byte: minute "59" gives 0x59, not 59.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String datestr = sdf.format(new Date());
					String date = datestr.substring(0, 2);
					data[12] = (byte) Integer.parseInt(date, 16);
					date = datestr.substring(2, 4);
					data[13] = (byte) Integer.parseInt(date, 16);
					date = datestr.substring(4, 6);
					data[14] = (byte) Integer.parseInt(date, 16);
					date = datestr.substring(6, 8);
					data[15] = (byte) Integer.parseInt(date, 16);
					date = datestr.substring(8, 10);
					data[16] = (byte) Integer.parseInt(date, 16);
					date = datestr.substring(10, 12);
					data[17] = (byte) Integer.parseInt(date, 16);
					date = datestr.substring(12, 14);
					data[18] = (byte) Integer.parseInt(date, 16);
					// Check byte: XOR of bytes 6 through 18, covering the length field and the
					// body; every frame this class assembles byte by byte ends with the same
					// scheme before its trailer.
					byte c;
					c = (byte) (data[6] ^ data[7]);
					for (int i = 8; i < 19; i++)
					{
						c = (byte) (c ^ data[i]);
					}
					data[19] = c;
					data[20] = 0x55;
					data[21] = (byte) 0xAA;
					data[22] = 0x0D;
					data[23] = 0x0A;
					// A fresh unbound socket per send keeps outgoing frames off the shared
					// listening socket, which stays dedicated to receiving.
					DatagramSocket socket = new DatagramSocket();
					InetAddress serverAddress = InetAddress.getByName(LEDHost());
					DatagramPacket packet = new DatagramPacket(data,
							data.length, serverAddress, 8080);
					socket.send(packet);
					socket.close();
					Log.e("Method Send 12", GetHexData(data));
				}
				catch (NullPointerException e)
				{
					Log.e("NullPointerException", e.getMessage());
					e.printStackTrace();
				}
				catch (SocketException e2)
				{
					Log.e("SocketException", e2.getMessage());
					e2.printStackTrace();
				}
				catch (UnknownHostException e1)
				{
					Log.e("UnknownHostException", "UnknownHostException");
					e1.printStackTrace();
				}
				catch (IOException e)
				{
					Log.e("IOException", "IOException");
					e.printStackTrace();
				}
				
			}
		}.start();
		
	}

	/**
	 * Sends one fixed 18-byte frame from a new thread; any failure is only logged and not retried.
	 */
	private void SetStarState()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				byte[] stardata = new byte[]{0x29, 0x29, 0x01, 0x01, 0x55, (byte) 0xAA, 0x00, 0x05, 0x05, 0x00, 0x00, 0x11, 0x05, 0x14, 0x55, (byte) 0xAA, 0x0D, 0x0A};
				try
				{
					DatagramSocket socket = new DatagramSocket();
					InetAddress serverAddress = InetAddress.getByName(LEDHost());
					DatagramPacket packet = new DatagramPacket(stardata,
							stardata.length, serverAddress, 8080);
					socket.send(packet);
					socket.close();
				}
				catch (NullPointerException e)
				{
					Log.e("NullPointerException", e.getMessage());
					e.printStackTrace();
				}
				catch (SocketException e3)
				{
					Log.e("SocketException", e3.getMessage());
					e3.printStackTrace();
				}
				catch (UnknownHostException e2)
				{
					Log.e("UnknownHostException", "UnknownHostException");
					e2.printStackTrace();
				}
				catch (IOException e1)
				{
					Log.e("IOException", "IOException");
					e1.printStackTrace();
				}
			}
		}.start();
	}

	private void StartTaxiStateThread()
	{
		// One state thread per service: a later start finds it running.
		if (isrun)
			return;
		isrun = true;
		new Thread()
		{
			@Override
			public void run()
			{
				// runswitch is checked once per pass after the one-minute sleep, so after
				// onDestroy the loop ends when the current sleep runs out, without sending again.
				while (runswitch)
				{
					try
					{
						isrun = true;
						// The frame is fetched anew on each pass, so the loop always sends
						// whatever app.GetTaxiState() returns at that moment.
						byte[] data = app.GetTaxiState();
						// If fetching the frame or creating the socket throws, the finally block
						// below is never entered, so that pass skips the one-minute sleep and the
						// loop tries again at once.
						DatagramSocket socket = new DatagramSocket();
						try
						{
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, 8080);
							socket.send(packet);
						}
						finally
						{
							// A failed send waits its minute too before the next one.
							socket.close();
							sleep(60 * 1000);
						}
					}
					catch (NullPointerException e)
					{
						Log.e("NullPointerException", e.getMessage());
						e.printStackTrace();
					}
					catch (SocketException e3)
					{
						Log.e("SocketException", e3.getMessage());
						e3.printStackTrace();
					}
					catch (UnknownHostException e2)
					{
						Log.e("UnknownHostException", "UnknownHostException");
						e2.printStackTrace();
					}
					catch (IOException e1)
					{
						Log.e("IOException", "IOException");
						e1.printStackTrace();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Goes through DataHandler case 100, so this request, like every HttpFactory call in the
	 * class, is made from the handler's thread.
	 */
	private void GetPlayListVersion()
	{
		DataHandler.sendEmptyMessage(100);
	}
	
	/**
	 * Sends one fixed 27-byte frame from a new thread; the bytes are written as signed decimals,
	 * so (byte) -86 is 0xAA and 85 is 0x55.
	 */
	private void ChangeStateColor()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					DatagramSocket socket = new DatagramSocket();
					InetAddress serverAddress = InetAddress.getByName(LEDHost());
					byte[] data = new byte[]{41, 41, 1, 1, 85, (byte) -86, 0, 14, 5, 0, 0, (byte) -126, (byte) -126, (byte) -127, 1, (byte) -125, (byte) -127, 0, 0, 0, 0, 0, (byte) -119, 85, (byte) -86, 13, 10};
					DatagramPacket packet = new DatagramPacket(data,
							data.length, serverAddress, 8080);
					socket.send(packet);
					socket.close();
				}
				catch (NullPointerException e)
				{
					Log.e("NullPointerException", e.getMessage());
					e.printStackTrace();
				}
				catch (SocketException e3)
				{
					Log.e("SocketException", e3.getMessage());
					e3.printStackTrace();
				}
				catch (UnknownHostException e2)
				{
					Log.e("UnknownHostException", "UnknownHostException");
					e2.printStackTrace();
				}
				catch (IOException e1)
				{
					Log.e("IOException", "IOException");
					e1.printStackTrace();
				}
			}
		}.start();
		
		
		
	}
	
	/**
	 * Sends the eight-byte query 29 29 01 05 00 00 0D 0A from a new thread; a received frame with
	 * byte 3 = 0x05 is classified as GETSTATERETURN, whose handler reads byte 5.
	 */
	private void GetTaxiState()
	{
		
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					byte[] data = new byte[]{0x29, 0x29, 0x01, 0x05, 0x00, 0x00, 0x0D, 0x0A};
					Message msg = new Message();
					msg.what = GETINPUTSTATE;
					msg.obj = data;
					DataHandler.sendMessage(msg);
					DatagramSocket socket = new DatagramSocket();
					InetAddress serverAddress = InetAddress.getByName(LEDHost());
					DatagramPacket packet = new DatagramPacket(data,
							data.length, serverAddress, 8080);
					socket.send(packet);
					socket.close();
					Log.e("method Send", GetHexData(data));
				}
				catch (NullPointerException e)
				{
					Log.e("NullPointerException", e.getMessage());
					e.printStackTrace();
				}
				catch (SocketException e1)
				{
					Log.e("SocketException", e1.getMessage());
					e1.printStackTrace();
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

	/**
	 * Binds the listening socket to LEDPort() and starts the receive loop; returns true only when
	 * the bind succeeded and the loop was started. On a bind failure no thread starts and the
	 * socket field keeps its previous value.
	 */
	private boolean EnableSocket()
	{
		boolean isEnable = false;
		try
		{
			socket = new DatagramSocket(LEDPort());
			new Thread()
			{
				@Override
				public void run()
				{
					while (runswitch)
					{
						try
						{
							// A new buffer and packet on each pass, stored in the fields
							// recvHexData reads; DatagramSocket.receive discards the bytes of a
							// longer datagram beyond these 100.
							data = new byte[100];
							packet = new DatagramPacket(data, data.length);
							recvData();
							// The 100 ms pause after each datagram caps handling at about ten per
							// second, later datagrams wait in the socket's queue, and receive
							// itself blocks until one arrives.
							sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					
				}
			}.start();
			isEnable = true;
		}
		catch (NullPointerException e1)
		{
			Log.e("NullPointerException", e1.getMessage());
			e1.printStackTrace();
		}
		catch (SocketException e)
		{
			Log.e("Method SocketException", e.getMessage());
			e.printStackTrace();
		}
		
		return isEnable;
	}
	
	/**
	 * Blocks in receive until a datagram arrives; once onDestroy closes the socket, receive throws
	 * and the loop then finds runswitch false. After a failed receive the fresh packet still
	 * reports 100, so recvHexData parses a zeroed buffer that matches no frame kind.
	 */
	private void recvData()
	{
		try
		{
			socket.receive(packet);
		}
		catch (NullPointerException e)
		{
			Log.e("NullPointerException", e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Log.e("method ReceiveData", recvHexData(packet.getLength()));
	}
	
	/**
	 * Classifies data[0..len) and posts one DataHandler message per frame, returning a hex string
	 * for the log. If the bytes contain 55 AA 55 AA, they are split at the middle of that marker
	 * and each piece is handled alone; otherwise the whole length is one frame.
	 */
	private String recvHexData(int len)
	{
		int splitAt = 0;
		// i stops at len - 4 so i + 3 stays inside the received bytes; the loop does not break, so
		// with several markers the last one decides and there are never more than two pieces.
		for (int i = 0; i < len - 3; i++)
		{
			if (data[i] == 0x55
					&& data[i + 1] == (byte) 0xAA
					&& data[i + 2] == 0x55
					&& data[i + 3] == (byte) 0xAA)
			{
				// splitAt is i + 2, at least 2, so 0 can mean no marker. Example: len 20 with the
				// marker at i = 8 gives splitAt 10, pieces data[0..10) ending 55 AA and
				// data[10..20) starting 55 AA.
				splitAt = i + 2;
			}
		}
		if (splitAt != 0)
		{
			for (int j = 0; j < 2; j++)
			{
				if (j == 0)
				{
					fBuffer = new byte[splitAt];
					System.arraycopy(data, 0, fBuffer, 0, splitAt);
				}
				else
				{
					fBuffer = new byte[len - splitAt];
					System.arraycopy(data, splitAt, fBuffer, 0, fBuffer.length);
				}
				StringBuilder sb = new StringBuilder(fBuffer.length);
				for (int t = 0; t < fBuffer.length; t++)
				{
					String rHex = Integer.toHexString(fBuffer[t] & 0xFF);
					if (rHex.length() < 2)
					{
						sb.append(0);
					}
					sb.append(rHex.toUpperCase());
					sb.append(" ");
				}
				Log.e("Method hasmore", sb.toString());
				Message msg = new Message();
				msg.obj = sb.toString();
				// A frame must start 29 29 and have six bytes so indices 3 to 5 exist; byte 3
				// picks the kind, and for 0x03 and 0x04 bytes 4 and 5 narrow it. A piece failing
				// this test, such as a second split piece that begins 55 AA, keeps what 0 and
				// carries only its hex string.
				if (fBuffer.length >= 6 && fBuffer[0] == 0x29 && fBuffer[1] == 0x29)
				{
					if (fBuffer[3] == 0x01)
					{
						// RS232 frames carry the byte array itself because the handler parses it;
						// the other kinds carry the hex string.
						msg.obj = fBuffer;
						msg.what = RS232_INPUT;
					}
					else if (fBuffer[3] == 0x02)
					{
						msg.what = RS485_INPUT;
					}
					else if (fBuffer[3] == 0x03
							&& fBuffer[4] == 0x01
							&& fBuffer[5] == 0x00)
					{
						msg.what = CONTROLLER1_RETURN;
					}
					else if (fBuffer[3] == 0x03
							&& fBuffer[4] == 0x02
							&& fBuffer[5] == 0x00)
					{
						msg.what = CONTROLLER2_RETURN;
					}
					else if (fBuffer[3] == 0x04
							&& fBuffer[4] == 0x01
							&& fBuffer[5] == 0x48)
					{
						msg.what = INPUT1_H;
					}
					else if (fBuffer[3] == 0x04
							&& fBuffer[4] == 0x01
							&& fBuffer[5] == 0x4C)
					{
						msg.what = INPUT1_L;
					}
					else if (fBuffer[3] == 0x04
							&& fBuffer[4] == 0x02
							&& fBuffer[5] == 0x48)
					{
						msg.what = INPUT2_H;
						// Both second-input kinds are acknowledged at once from the receive thread
						// with the eight-byte frame 29 29 01 04 01 00 0D 0A, before DataHandler
						// sends its own replies for the same message.
						byte[] data0 = new byte[]{0x29, 0x29, 0x01, 0x04,
								0x01, 0x00, 0x0D, 0x0A};
						try
						{
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data0,
									data0.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e3)
						{
							Log.e("SocketException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
					else if (fBuffer[3] == 0x04
							&& fBuffer[4] == 0x02
							&& fBuffer[5] == 0x4C)
					{
						msg.what = INPUT2_L;
						byte[] data0 = new byte[]{0x29, 0x29, 0x01, 0x04,
								0x01, 0x00, 0x0D, 0x0A};
						try
						{
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data0,
									data0.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e3)
						{
							Log.e("SocketException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();	
						}
					}
					else if (fBuffer[3] == 0x05)
					{
						Log.e("method getstatereturn", "return");
						msg.obj = fBuffer;
						msg.what = GETSTATERETURN;
					}
					else if (fBuffer[3] == 0x06)
					{
						msg.what = WIFIHANDSHAK;					
					}
				}
				// After each piece a separate WIFIHANDSHAK message is posted as well, so a split
				// datagram posts four messages, two of them WIFIHANDSHAK.
				DataHandler.sendMessage(msg);
				msg = new Message();
				msg.obj = sb.toString();
				msg.what = WIFIHANDSHAK;
				DataHandler.sendMessage(msg);
			}
			// The split path returns the hex of the entire 100-byte data array, not only the len
			// received bytes.
			return GetHexData(data);
		}
		else
		{
			// Without a marker the whole received length is one frame, classified by the same
			// rules as a split piece, and exactly one message is posted with no extra
			// WIFIHANDSHAK.
			fBuffer = new byte[len];
			System.arraycopy(data, 0, fBuffer, 0, len);
			StringBuilder sb = new StringBuilder(fBuffer.length);
			for (int t = 0; t < fBuffer.length; t++)
			{
				String rHex = Integer.toHexString(fBuffer[t] & 0xFF);
				if (rHex.length() < 2)
				{
					sb.append(0);
				}
				sb.append(rHex.toUpperCase());
				sb.append(" ");
			}
			Message msg = new Message();
			msg.obj = sb.toString();
			if (fBuffer.length >= 6 && fBuffer[0] == 0x29 && fBuffer[1] == 0x29)
			{
				if (fBuffer[3] == 0x01)
				{
					msg.obj = fBuffer;
					msg.what = RS232_INPUT;
				}
				else if (fBuffer[3] == 0x02)
				{
					msg.what = RS485_INPUT;
				}
				else if (fBuffer[3] == 0x03
						&& fBuffer[4] == 0x01
						&& fBuffer[5] == 0x00)
				{
					msg.what = CONTROLLER1_RETURN;
				}
				else if (fBuffer[3] == 0x03
						&& fBuffer[4] == 0x02
						&& fBuffer[5] == 0x00)
				{
					msg.what = CONTROLLER2_RETURN;
				}
				else if (fBuffer[3] == 0x04
						&& fBuffer[4] == 0x01
						&& fBuffer[5] == 0x48)
				{
					msg.what = INPUT1_H;
				}
				else if (fBuffer[3] == 0x04
						&& fBuffer[4] == 0x01
						&& fBuffer[5] == 0x4C)
				{
					msg.what = INPUT1_L;
				}
				else if (fBuffer[3] == 0x04
						&& fBuffer[4] == 0x02
						&& fBuffer[5] == 0x48)
				{
					msg.what = INPUT2_H;
					byte[] data0 = new byte[]{0x29, 0x29, 0x01, 0x04, 0x01, 0x00, 0x0D, 0x0A};
					try
					{
						DatagramSocket socket = new DatagramSocket();
						InetAddress serverAddress = InetAddress.getByName(LEDHost());
						DatagramPacket packet = new DatagramPacket(data0,
								data0.length, serverAddress, 8080);
						socket.send(packet);
						socket.close();
					}
					catch (NullPointerException e)
					{
						Log.e("NullPointerException", e.getMessage());
						e.printStackTrace();
					}
					catch (SocketException e3)
					{
						Log.e("SocketException", e3.getMessage());
						e3.printStackTrace();
					}
					catch (UnknownHostException e2)
					{
						Log.e("UnknownHostException", "UnknownHostException");
						e2.printStackTrace();
					}
					catch (IOException e1)
					{
						Log.e("IOException", "IOException");
						e1.printStackTrace();
					}
				}
				else if (fBuffer[3] == 0x04
						&& fBuffer[4] == 0x02
						&& fBuffer[5] == 0x4C)
				{
					msg.what = INPUT2_L;
					byte[] data0 = new byte[]{0x29, 0x29, 0x01, 0x04,
							0x01, 0x00, 0x0D, 0x0A};
					try
					{
						DatagramSocket socket = new DatagramSocket();
						InetAddress serverAddress = InetAddress.getByName(LEDHost());
						DatagramPacket packet = new DatagramPacket(data0,
								data0.length, serverAddress, 8080);
						socket.send(packet);
						socket.close();
					}
					catch (NullPointerException e)
					{
						Log.e("NullPointerException", e.getMessage());
						e.printStackTrace();
					}
					catch (SocketException e3)
					{
						Log.e("SocketException", e3.getMessage());
						e3.printStackTrace();
					}
					catch (UnknownHostException e2)
					{
						Log.e("UnknownHostException", "UnknownHostException");
						e2.printStackTrace();
					}
					catch (IOException e1)
					{
						Log.e("IOException", "IOException");
						e1.printStackTrace();
					}
				}
				else if (fBuffer[3] == 0x05)
				{
					Log.e("method getstatereturn", "return");
					msg.obj = fBuffer;
					msg.what = GETSTATERETURN;
				}
				else if (fBuffer[3] == 0x06)
				{
					msg.what = WIFIHANDSHAK;
				}
			}
			DataHandler.sendMessage(msg);
			return sb.toString();
		}
	}
	
	/**
	 * Created during field initialisation with Handler(), so it runs on the Looper of the thread
	 * that constructs the service, the main thread; cases therefore do their UDP sends on new
	 * threads, while the HTTP calls are made directly from here.
	 */
	private Handler DataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			byte[] fBuffer;
			switch (msg.what)
			{
			case GETSTATERETURN:
				// GETSTATERETURN carries the raw frame; byte 5 equal to 0x48 selects the
				// SetHasPerson(false) branch reported as state 0, 0x4C the SetHasPerson(true)
				// branch reported as state 1, and any other value does nothing.
				fBuffer = (byte[]) msg.obj;
				Log.e("method", "接收到状态查询命令回复" + fBuffer[5]);
				if (fBuffer[5] == 0x48)
				{
					// 无客初始化
					HttpFactory.DriverCarStateChange(LEDModel.this, LEDModel.this, Local.GetString("PhoneNumber"), 0, "DriverCarStateChange");
					app.SetHasPerson(false);
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								// The state frame comes from app.SetTaxiState and is sent only
								// while the stored isLogin flag is true; the HTTP report above is
								// made either way.
								byte[] data = app.SetTaxiState((byte) 0x00, (byte) 0x10);
								if (Local.GetBoolean("isLogin"))
								{
									DatagramSocket socket = new DatagramSocket();
									InetAddress serverAddress = InetAddress.getByName(LEDHost());
									DatagramPacket packet = new DatagramPacket(data,
											data.length, serverAddress, 8080);
									Log.e("method", "Send0x48");
									socket.send(packet);
									socket.close();
								}
							}
							catch (NullPointerException e)
							{
								Log.e("NullPointerException", e.getMessage());
								e.printStackTrace();
							}
							catch (SocketException e3)
							{
								Log.e("SocketException", e3.getMessage());
								e3.printStackTrace();
							}
							catch (UnknownHostException e2)
							{
								Log.e("UnknownHostException", "UnknownHostException");
								e2.printStackTrace();
							}
							catch (IOException e1)
							{
								Log.e("IOException", "IOException");
								e1.printStackTrace();
							}
						}
					}.start();
				}
				else if (fBuffer[5] == 0x4C)
				{
					app.SetHasPerson(true);
					HttpFactory.DriverCarStateChange(LEDModel.this, LEDModel.this, Local.GetString("PhoneNumber"), 1, "DriverCarStateChange");
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								byte[] data = app.SetTaxiState((byte) 0x01, (byte) 0x11);
								if (Local.GetBoolean("isLogin"))
								{
									DatagramSocket socket = new DatagramSocket();
									InetAddress serverAddress = InetAddress.getByName(LEDHost());
									DatagramPacket packet = new DatagramPacket(data,
											data.length, serverAddress, 8080);
									socket.send(packet);
									socket.close();
								}
							}
							catch (NullPointerException e)
							{
								Log.e("NullPointerException", e.getMessage());
								e.printStackTrace();
							}
							catch (SocketException e3)
							{
								Log.e("SocketException", e3.getMessage());
								e3.printStackTrace();
							}
							catch (UnknownHostException e2)
							{
								Log.e("UnknownHostException", "UnknownHostException");
								e2.printStackTrace();
							}
							catch (IOException e1)
							{
								Log.e("IOException", "IOException");
								e1.printStackTrace();
							}
						}
					}.start();
				}
				break;
			// Both first-input kinds reply with the same eight-byte acknowledgement and change no
			// state, unlike the second-input kinds below.
			case INPUT1_H:
				Log.e("Method INPUT1 H", "H");
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							byte[] data = new byte[]{0x29, 0x29, 0x01, 0x04, 0x01, 0x00, 0x0D, 0x0A};
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data,
									data.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e3)
						{
							Log.e("SocketException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
				}.start();
				break;
			case INPUT1_L:
				Log.e("Method INPUT1 L", "L");
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							byte[] data = new byte[]{0x29, 0x29, 0x01, 0x04, 0x01, 0x00, 0x0D, 0x0A };
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data,
									data.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
							Log.e("Method OUTPUT1 L", "L");
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e2)
						{
							Log.e("Method SocketException", e2.getMessage());
							e2.printStackTrace();
						}
						catch (UnknownHostException e1)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e1.printStackTrace();
						}
						catch (IOException e)
						{
							Log.e("Method IOException", "IOException");
							e.printStackTrace();
						}
					}
				}.start();
				break;
			// Same state change as GETSTATERETURN with 0x48, but it first acknowledges with 29 29
			// 01 04 02 00 0D 0A and waits 250 ms before sending the state frame, so the two
			// datagrams leave a quarter second apart.
			case INPUT2_H:
				Log.e("method", "接收到第二路输入高电平命令");
				app.SetHasPerson(false);
				HttpFactory.DriverCarStateChange(LEDModel.this, LEDModel.this, Local.GetString("PhoneNumber"), 0, "DriverCarStateChange");
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							byte[] data = new byte[]{0x29, 0x29, 0x01,
									0x04, 0x02, 0x00, 0x0D, 0x0A };
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data,
									data.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
							try
							{
								Thread.sleep(250);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							byte[] data0 = app.SetTaxiState((byte) 0x00, (byte) 0x10);
							if (Local.GetBoolean("isLogin"))
							{
								DatagramSocket socket0 = new DatagramSocket();
								InetAddress serverAddress0 = InetAddress.getByName(LEDHost());
								DatagramPacket packet0 = new DatagramPacket(data0,
										data0.length, serverAddress0, 8080);
								socket0.send(packet0);
								socket0.close();
							}
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e3)
						{
							Log.e("SocketException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
				}.start();
				break;
			// Mirrors INPUT2_H for state 1: SetHasPerson(true), HTTP state 1, the same
			// acknowledgement, then the frame from SetTaxiState(0x01, 0x11).
			case INPUT2_L:
				Log.e("method", "接收到第二路输入低电平触发命令");
				app.SetHasPerson(true);
				HttpFactory.DriverCarStateChange(LEDModel.this, LEDModel.this, Local.GetString("PhoneNumber"), 1, "DriverCarStateChange");
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							byte[] data = new byte[]{0x29, 0x29, 0x01,
									0x04, 0x02, 0x00, 0x0D, 0x0A };
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data,
									data.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
							try
							{
								Thread.sleep(250);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							byte[] data0 = app.SetTaxiState((byte) 0x01, (byte) 0x11);
							if (Local.GetBoolean("isLogin"))
							{
								DatagramSocket socket0 = new DatagramSocket();
								InetAddress serverAddress0 = InetAddress.getByName(LEDHost());
								DatagramPacket packet0 = new DatagramPacket(data0,
										data0.length, serverAddress0, 8080);
								Log.e("method Send", "有客");
								socket0.send(packet0);
								socket0.close();
							}
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e3)
						{
							Log.e("SocketException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
				}.start();
				break;
			case DELETEALLMSG:
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// Builds a 22-byte frame: bytes 6 and 7 give 9, the check byte's index
							// 17 minus 8, and byte 17 is the XOR of bytes 6 to 16.
							byte[] data = new byte[22];
							data[0] = 0x29;
							data[1] = 0x29;
							data[2] = 0x01;
							data[3] = 0x01;
							data[4] = 0x55;
							data[5] = (byte) 0xAA;
							data[6] = 0x00;
							data[7] = 0x09;
							data[8] = 0x04;
							data[9] = 0x00;
							data[10] = 0x01;
							data[11] = (byte) 0xA3;
							data[12] = 0x00;
							data[13] = 0x01;
							data[14] = (byte) 0xA3;
							data[15] = 0x00;
							data[16] = 0x00;
							byte c;
							c = (byte) (data[6] ^ data[7]);
							for (int i = 8; i < 17; i++)
							{
								c = (byte) (c ^ data[i]);
							}
							data[17] = c;
							data[18] = 0x55;
							data[19] = (byte) 0xAA;
							data[20] = 0x0D;
							data[21] = 0x0A;
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
						}
						catch (NullPointerException e)
						{
							Log.e("NullPointerException", e.getMessage());
							e.printStackTrace();
						}
						catch (SocketException e2)
						{
							Log.e("SocketException", e2.getMessage());
							e2.printStackTrace();
						}
						catch (UnknownHostException e1)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e1.printStackTrace();
						}
						catch (IOException e)
						{
							Log.e("IOException", "IOException");
							e.printStackTrace();
						}
					}
				}.start();
				break;
			case CONTROLLER1_RETURN:
				
				break;
			case CONTROLLER2_RETURN:
				
				break;
			case OFF1:
				
				break;
			case OFF2:
				
				break;
			case ON1:
				
				break;
			case ON2:
				
				break;
			case RS232_INPUT:
				fBuffer = (byte[]) msg.obj;
				// The eight-byte minimum leaves a payload of at least two bytes, so the reads of
				// indices 0 and 1 below stay in range.
				if (fBuffer.length < 8)
					break;
				// The payload is bytes 4 to length-3 of the frame, dropping the first four and the
				// last two; a 30-byte frame gives 24 bytes copied from index 4.
				byte[] RS232returnmsg = new byte[fBuffer.length - 6];
				System.arraycopy(fBuffer, 4, RS232returnmsg, 0, (fBuffer.length - 6));
				if (RS232returnmsg[0] == 0x55 && RS232returnmsg[1] == (byte) 0xAA)
				{
					// Any payload starting 55 AA resets LEDconnected; bytes 6 and 7 then choose a
					// play-list request (01 A9) or a message-text request (01 AA), each guarded by
					// a length check for the highest index it reads.
					LEDconnected = 0;
					if (RS232returnmsg.length >= 14 && RS232returnmsg[6] == 0x01 && RS232returnmsg[7] == (byte) 0xA9)// 下载A9命令返回,获取A9参数
					{
						Log.e("method SendGetPlayList", "Send");
						HttpFactory.GetPlayList(LEDModel.this, LEDModel.this, RS232returnmsg[8], RS232returnmsg[9], RS232returnmsg[10], RS232returnmsg[13], "GetPlayList");
					}
					else if (RS232returnmsg.length >= 17 && RS232returnmsg[6] == 0x01 && RS232returnmsg[7] == (byte) 0xAA)// 下载A4命令返回,获取A4参数
					{
						// Bytes 13 to 16 form a big-endian id; & 0xFF stops sign extension, so 00
						// 00 01 02 gives 258, and a first byte of 0x80 or more wraps the int
						// negative.
						int id = (RS232returnmsg[13] & 0xFF) * 256 * 256 * 256 + (RS232returnmsg[14] & 0xFF) * 256 * 256 + (RS232returnmsg[15] & 0xFF) * 256 + (RS232returnmsg[16] & 0xFF);
						Log.e("method SendGetMSGINFO", "Send");
						HttpFactory.GetMSGInfo(LEDModel.this, LEDModel.this, RS232returnmsg[8], RS232returnmsg[9], RS232returnmsg[10], id, "GetMSGInfo");
					}
				}
				break;
			case RS485_INPUT:

				break;
			// LEDSYNCINFO and case 100 make the same play-list-version request; onFinish turns its
			// reply into the A7 frame.
			case LEDSYNCINFO:
				HttpFactory.GetPlayListVersion(LEDModel.this, LEDModel.this, "GetPlayListVersion");
				break;
			case WIFIHANDSHAK:								
				wificonnected = 0;
				break;
			case WIFIDISCONNECT:
				// dialog exists only after message 101 has been handled; the isShowing check keeps
				// repeated disconnect messages from re-showing the same alert.
				if (!dialog.isShowing())
					dialog.show();
				break;
			case LEDDISCONNECT:
				
				break;
			case 100:
				// 下载歌单版式&界面版式命令
				HttpFactory.GetPlayListVersion(LEDModel.this, LEDModel.this, "GetPlayListVersion");
				break;
			case 101:
				// TYPE_SYSTEM_ALERT lets a service with no activity show these alerts, which
				// requires the overlay permission; both buttons broadcast com.dalnotor.LEDReset,
				// and touches outside do not dismiss them.
				AlertDialog.Builder builder = new AlertDialog.Builder(LEDModel.this);
				builder.setTitle("LED连接器故障");
				builder.setMessage("LED连接器故障，请尽快检查！");
				builder.setPositiveButton("是的", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						sendBroadcast(new Intent("com.dalnotor.LEDReset"));
					}
				});
				dialog = builder.create();
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.setCanceledOnTouchOutside(false);
				
				AlertDialog.Builder builder1 = new AlertDialog.Builder(LEDModel.this);
				builder1.setTitle("LED故障");
				builder1.setMessage("LED显示屏故障，请尽快检查！");
				builder1.setPositiveButton("是的", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						sendBroadcast(new Intent("com.dalnotor.LEDReset"));
					}
				});
				dialog1 = builder1.create();
				dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog1.setCanceledOnTouchOutside(false);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Formats bytes as two-digit upper-case hex, each followed by a space, so {0x0A, (byte) 0xFF}
	 * gives "0A FF "; the & 0xFF mask keeps a negative byte from printing as eight digits such as
	 * ffffffff.
	 */
	private String GetHexData(byte[] fBuffer)
	{
		StringBuilder sb = new StringBuilder(fBuffer.length);
		for (int t = 0; t < fBuffer.length; t++)
		{
			String rHex = Integer.toHexString(fBuffer[t] & 0xFF);
			if (rHex.length() < 2)
			{
				sb.append(0);
			}
			sb.append(rHex.toUpperCase());
			sb.append(" ");
		}
		return sb.toString();
	}
	
	@Override
	public void onDestroy()
	{
		// runswitch is cleared before the socket is closed, so the receive thread woken by the
		// close finds the flag already false and leaves its loop.
		runswitch = false;
		if (socket != null)
			socket.close();
		// Only the receiver from the latest onStart is unregistered, matching the replacement done
		// there.
		if (LEDreceiver != null)
			unregisterReceiver(LEDreceiver);
		super.onDestroy();
	}
	
	/**
	 * Handles the two broadcast actions: LEDSync is forwarded to DataHandler, and OnLEDMSG builds
	 * an A1 text frame from the LEDMessageBean extra and sends it.
	 */
	public class LEDReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Message msg;
			if (action.equals("com.dalnotor.LEDSync"))
			{
				msg = new Message();
				msg.what = LEDSYNCINFO;
				DataHandler.sendMessage(msg);
			}
			else if (action.equals("com.dalnotor.OnLEDMSG"))
			{
				try
				{
					// The frame is built here on the main thread from the bean, and only the
					// finished array and its length cross to the send thread.
					LEDMSGBean = (LEDMessageBean) intent.getSerializableExtra("Bean");
					String Info = LEDMSGBean.info;
					// 35 + 2n bytes for n characters leaves room for two bytes per character after
					// the 27-byte head plus the check byte and four-byte trailer after compaction;
					// 2 characters give 39 bytes.
					final byte[] pushdata = new byte[35 + Info.length() * 2];
					pushdata[0] = 0x29;
					pushdata[1] = 0x29;
					pushdata[2] = 0x01;
					pushdata[3] = 0x01;
					pushdata[4] = 0x55;
					pushdata[5] = (byte) 0xAA;
					pushdata[8] = 0x04;
					pushdata[9] = 0x00;
					pushdata[10] = 0x01;
					pushdata[11] = (byte) 0xA1;
					pushdata[12] = 0x00;
					pushdata[13] = 0x01;
					pushdata[14] = (byte) 0xA1;
					// style, speed and time are narrowed to single bytes, so only their low eight
					// bits are sent.
					pushdata[17] = (byte) LEDMSGBean.style;
					pushdata[18] = (byte) LEDMSGBean.speed;
					pushdata[19] = (byte) LEDMSGBean.time;
					pushdata[20] = 0x00;
					pushdata[21] = 0x01;
					pushdata[22] = 0x00;
					pushdata[23] = 0x00;
					pushdata[24] = 0x00;
					pushdata[25] = 0x00;
					pushdata[26] = 0x00;
					char[] Infos = Info.toCharArray();
					int g = 0;
					for (char info : Infos)
					{
						byte[] charBytes = String.valueOf(info).getBytes("GB2312");
						for (int i = 0; i < charBytes.length; i++)
						{
							if (charBytes.length == 1)
							{
								// Character g goes to index 27 + 2g; a one-byte GB2312 character
								// leaves index 28 + 2g zero, a two-byte one fills it, and any
								// other length writes nothing.
								pushdata[(g + 1) * 2 + 26 - 1] = charBytes[0];
							}
							else if (charBytes.length == 2)
							{
								pushdata[(g + 1) * 2 + 26 - 1] = charBytes[0];
								pushdata[(g + 1) * 2 + 26] = charBytes[1];
							}
						}
						g++;
					}
					
					// Compaction: bytes 4 to 26 stay in place because k equals i there, and from
					// index 27 on only non-zero bytes are copied down, squeezing out the padding
					// of one-byte characters. k ends as 27 plus the text bytes kept, so "A"
					// followed by one two-byte character gives k = 30.
					int k = 4;
					for (int i = 4; i < pushdata.length; i++)
					{
						if (i <= 26)
						{
							pushdata[k] = pushdata[i];
							k++;
						}
						else
						{
							if (pushdata[i] != 0x00)
							{
								pushdata[k] = pushdata[i];
								k++;
							}
						}
					}
					// Length fields come from k, the check byte's index: bytes 6-7 hold k - 8 and
					// bytes 15-16 hold k - 17, so k = 30 gives 22 and 13; the datagram is k + 5
					// bytes and the unused tail of pushdata is not sent.
					pushdata[6] = (byte) ((k - 8) / 256);
					pushdata[7] = (byte) ((k - 8) % 256);
					pushdata[15] = (byte) ((k - 17) / 256);
					pushdata[16] = (byte) ((k - 17) % 256);
					byte c;
					c = (byte) (pushdata[6] ^ pushdata[7]);
					for (int i = 8; i < k; i++)
					{
						c = (byte) (c ^ pushdata[i]);
					}
					pushdata[k] = c;
					pushdata[k + 1] = 0x55;
					pushdata[k + 2] = (byte) 0xAA;
					pushdata[k + 3] = 0x0D;
					pushdata[k + 4] = 0x0A;
					// Captured as final so the send thread sends exactly the compacted frame,
					// check byte and trailer included.
					final int length = k + 5;
					
					// onReceive runs on the main thread, so the frame is sent from its own thread.
					new Thread()
					{
						@Override
						public void run()
						{
							try
							{
								DatagramSocket socket = new DatagramSocket();
								try
								{
									InetAddress serverAddress = InetAddress.getByName(LEDHost());
									DatagramPacket packet = new DatagramPacket(pushdata,
											length, serverAddress, 8080);
									socket.send(packet);
								}
								finally
								{
									socket.close();
								}
							}
							catch (SocketException e3)
							{
								Log.e("SocketException", e3.getMessage());
								e3.printStackTrace();
							}
							catch (UnknownHostException e2)
							{
								Log.e("UnknownHostException", "UnknownHostException");
								e2.printStackTrace();
							}
							catch (IOException e1)
							{
								Log.e("IOException", "IOException");
								e1.printStackTrace();
							}
						}
					}.start();
				}
				catch (NullPointerException e)
				{
					Log.e("NullPointerException", e.getMessage());
					e.printStackTrace();
				}
				catch (IOException e1)
				{
					Log.e("IOException", "IOException");
					e1.printStackTrace();
				}
			}			
		}
	}
	
	@Override
	public void onStartRequest(String threadName)
	{
		
	}
	
	/**
	 * Only status 200 replies are used; other codes and unknown tags are dropped. Each tag is the
	 * last argument given to the matching HttpFactory call, and each branch parses the JSON with
	 * fastjson and sends its frame from a new thread.
	 */
	@Override
	public void onFinish(int statecode, String respond, String threadName)
	{
		if (statecode == 200)
		{
			if (threadName.equals("GetPlayListVersion"))
			{
				// Each reply's thread sends its own bean; a later reply can't replace it first.
				final MSGBean bean = this.bean = JSONObject.parseObject(respond, MSGBean.class);
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// msg must hold at least 25 comma-separated items: 24 numbers, each
							// written as four zero bytes then a big-endian 16-bit value, then a
							// '!'-separated list of 24 byte values. "300" becomes 00 00 00 00 01
							// 2C.
							String[] list = bean.msg.split(",");
							byte[] pushdata = new byte[190];
							pushdata[0] = 0x29;
							pushdata[1] = 0x29;
							pushdata[2] = 0x01;
							pushdata[3] = 0x01;
							pushdata[4] = 0x55;
							pushdata[5] = (byte) 0xAA;
							pushdata[6] = 0x00;
							// 0x00B1 = 177 and 0x00A8 = 168 are the check byte's index 185 minus 8
							// and minus 17, the same rule the variable-length builders compute
							// from k.
							pushdata[7] = (byte) 0xB1;
							pushdata[8] = 0x04;
							pushdata[9] = 0x00;
							pushdata[10] = 0x01;
							pushdata[11] = (byte) 0xA7;
							pushdata[12] = 0x00;
							pushdata[13] = 0x01;
							pushdata[14] = (byte) 0xA7;
							pushdata[15] = 0x00;
							pushdata[16] = (byte) 0xA8;
							int j = 0;
							// i runs 17, 23, up to 155, giving 24 slots of 6 bytes that end at
							// index 160, so the light values start at 161.
							for (int i = 17; i < 161; i += 6)
							{
								pushdata[i] = 0x00;
								pushdata[i + 1] = 0x00;
								pushdata[i + 2] = 0x00;
								pushdata[i + 3] = 0x00;
								pushdata[i + 4] = (byte) (Integer.valueOf(list[j]) / 256);
								pushdata[i + 5] = (byte) (Integer.valueOf(list[j]) % 256);
								j += 1;
							}
							String[] lightstr = list[24].split("!");
							j = 0;
							for (int i = 161; i < 185; i++)
							{
								// Byte.valueOf accepts only -128 to 127; a value outside that
								// range, a non-number or too few items throws a
								// NumberFormatException or ArrayIndexOutOfBoundsException that
								// none of these catches take, so the thread ends and nothing is
								// sent.
								pushdata[i] = Byte.valueOf(lightstr[j]);
								j += 1;
							}
							byte c;
							c = (byte) (pushdata[6] ^ pushdata[7]);
							for (int i = 8; i < 185; i++)
							{
								c = (byte) (c ^ pushdata[i]);
							}
							pushdata[185] = c;
							pushdata[186] = 0x55;
							pushdata[187] = (byte) 0xAA;
							pushdata[188] = 0x0D;
							pushdata[189] = 0x0A;
							
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(pushdata, pushdata.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
							Log.e("method Send", "Send 0xA7");
							Log.e("method Send", GetHexData(pushdata));
						}
						catch (NullPointerException e3)
						{
							Log.e("NullPointerException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (SocketException e)
						{
							Log.e("SocketException", e.getMessage());
							e.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
				}.start();
			}
			else if (threadName.equals("GetPlayList"))
			{				
				// Each play-list reply's thread keeps its own final bean, so overlapping replies
				// each send their own list.
				final PlayListInfoBean playlistbean = this.playlistbean = JSONObject.parseObject(respond, PlayListInfoBean.class);
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							String[] list = playlistbean.msg.split(",");
							// 754 bytes: a 29-byte head, 120 entries of 6 bytes at 29 to 748, the
							// check byte at 749 and a four-byte trailer; 0x02E5 = 741 and 0x02DC =
							// 732 are 749 minus 8 and minus 17.
							byte[] pushdata = new byte[754];
							pushdata[0] = 0x29;
							pushdata[1] = 0x29;
							pushdata[2] = 0x01;
							pushdata[3] = 0x01;
							pushdata[4] = 0x55;
							pushdata[5] = (byte) 0xAA;
							pushdata[6] = 0x02;
							pushdata[7] = (byte) 0xE5;
							pushdata[8] = 0x04;
							pushdata[9] = 0x00;
							pushdata[10] = 0x01;
							pushdata[11] = (byte) 0xA9;
							// hid, lid, command and number are stored without conversion, so they
							// are single bytes in the bean; version is split into high and low
							// byte, so 300 gives 01 2C.
							pushdata[12] = playlistbean.hid;
							pushdata[13] = playlistbean.lid;
							pushdata[14] = playlistbean.command;
							pushdata[15] = 0x02;
							pushdata[16] = (byte) 0xDC;
							pushdata[17] = playlistbean.number;
							pushdata[18] = 0x00;
							pushdata[19] = 0x00;
							pushdata[20] = 0x00;
							pushdata[21] = 0x00;
							pushdata[22] = (byte) (playlistbean.version / 256);
							pushdata[23] = (byte) (playlistbean.version % 256);
							pushdata[24] = 0x00;
							pushdata[25] = 0x00;
							pushdata[26] = 0x00;
							pushdata[27] = 0x00;
							pushdata[28] = 0x00;

							int j = 0;
							// i takes 0, 6, up to 714, so list needs at least 120 items of the
							// form id!style!speed; casting each quotient to byte keeps its low
							// eight bits, so the id goes out big-endian and 258 gives 00 00 01 02.
							for (int i = 0; i <= 719; i += 6)
							{
								String[] info = list[j].split("!");
								j += 1;
								int id = Integer.valueOf(info[0]);
								int style = Integer.valueOf(info[1]);
								int speed = Integer.valueOf(info[2]);
								pushdata[i + 29] = (byte) (id / 16777216);
								pushdata[i + 30] = (byte) (id / 65536);
								pushdata[i + 31] = (byte) (id / 256);
								pushdata[i + 32] = (byte) (id % 256);
								pushdata[i + 33] = (byte) style;
								pushdata[i + 34] = (byte) speed;
							}
							byte c;
							c = (byte) (pushdata[6] ^ pushdata[7]);
							for (int i = 8; i < 749; i++)
							{
								c = (byte) (c ^ pushdata[i]);
							}
							pushdata[749] = c;
							pushdata[750] = 0x55;
							pushdata[751] = (byte) 0xAA;
							pushdata[752] = 0x0D;
							pushdata[753] = 0x0A;
							
							Log.e("method SendA9", GetHexData(pushdata));
						
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							DatagramPacket packet = new DatagramPacket(pushdata, pushdata.length, serverAddress, 8080);
							socket.send(packet);
							socket.close();
							Log.e("method SendA9", "method SendA9");
						}
						catch (NullPointerException e3)
						{
							Log.e("NullPointerException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (SocketException e)
						{
							Log.e("SocketException", e.getMessage());
							e.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
				}.start();
				
			}
			else if (threadName.equals("GetMSGInfo"))
			{
				final MSGInfoBean msginfobean = this.msginfobean = JSONObject.parseObject(respond, MSGInfoBean.class);
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							String Info = msginfobean.msg;
							int id = msginfobean.number;
							// Same scheme as the OnLEDMSG frame with a 30-byte head: text starts
							// at index 30 + 2g, compaction keeps bytes 4 to 29 in place, and the
							// length fields, check byte and trailer follow from k as there.
							final byte[] pushdata = new byte[35 + Info.length() * 2];
							pushdata[0] = 0x29;
							pushdata[1] = 0x29;
							pushdata[2] = 0x01;
							pushdata[3] = 0x01;
							pushdata[4] = 0x55;
							pushdata[5] = (byte) 0xAA;
							pushdata[8] = 0x04;
							pushdata[9] = 0x00;
							pushdata[10] = 0x01;
							pushdata[11] = (byte) 0xA4;
							pushdata[12] = msginfobean.hid;
							pushdata[13] = msginfobean.lid;
							pushdata[14] = msginfobean.command;
							// number is split big-endian into bytes 17 to 20 by the same
							// low-eight-bits cast, so 65537 gives 00 01 00 01.
							pushdata[17] = (byte) (id / 256 / 256 / 256);
							pushdata[18] = (byte) (id / 256 / 256);
							pushdata[19] = (byte) (id / 256);
							pushdata[20] = (byte) (id % 256);
							pushdata[21] = 0x01;
							pushdata[22] = 0x01;
							pushdata[23] = 0x01;
							pushdata[24] = 0x00;
							pushdata[25] = 0x20;
							pushdata[26] = 0x15;
							pushdata[27] = 0x01;
							pushdata[28] = 0x01;
							pushdata[29] = 0x00;
							char[] Infos = Info.toCharArray();
							int g = 0;
							for (char info : Infos)
							{
								byte[] charBytes = String.valueOf(info).getBytes("GB2312");
								for (int i = 0; i < charBytes.length; i++)
								{
									if (charBytes.length == 1)
									{
										pushdata[(g + 1) * 2 + 29 - 1] = charBytes[0];
									}
									else if (charBytes.length == 2)
									{
										pushdata[(g + 1) * 2 + 29 - 1] = charBytes[0];
										pushdata[(g + 1) * 2 + 29] = charBytes[1];
									}
								}
								g++;
							}
							
							int k = 4;
							for (int i = 4; i < pushdata.length; i++)
							{
								if (i <= 29)
								{
									pushdata[k] = pushdata[i];
									k++;
								}
								else
								{
									if (pushdata[i] != 0x00)
									{
										pushdata[k] = pushdata[i];
										k++;
									}
								}
							}
							pushdata[6] = (byte) ((k - 8) / 256);
							pushdata[7] = (byte) ((k - 8) % 256);
							pushdata[15] = (byte) ((k - 17) / 256);
							pushdata[16] = (byte) ((k - 17) % 256);
							byte c;
							c = (byte) (pushdata[6] ^ pushdata[7]);
							for (int i = 8; i < k; i++)
							{
								c = (byte) (c ^ pushdata[i]);
							}
							pushdata[k] = c;
							pushdata[k + 1] = 0x55;
							pushdata[k + 2] = (byte) 0xAA;
							pushdata[k + 3] = 0x0D;
							pushdata[k + 4] = 0x0A;
							Log.e("method SendA4", GetHexData(pushdata));
							
							DatagramSocket socket = new DatagramSocket();
							InetAddress serverAddress = InetAddress.getByName(LEDHost());
							// Only k + 5 bytes are sent, so the zeros left at the end of pushdata
							// after compaction stay out of the datagram.
							DatagramPacket packet = new DatagramPacket(pushdata, (k + 5), serverAddress, 8080);
							socket.send(packet);
							socket.close();
							Log.e("method SendA4", "method SendA4");
						}
						catch (NullPointerException e3)
						{
							Log.e("NullPointerException", e3.getMessage());
							e3.printStackTrace();
						}
						catch (SocketException e)
						{
							Log.e("SocketException", e.getMessage());
							e.printStackTrace();
						}
						catch (UnknownHostException e2)
						{
							Log.e("UnknownHostException", "UnknownHostException");
							e2.printStackTrace();
						}
						catch (IOException e1)
						{
							Log.e("IOException", "IOException");
							e1.printStackTrace();
						}
					}
				}.start();
			}
		}
	}
	
	@Override
	public void onCancel(String threadName)
	{
		
	}
	
	/**
	 * Reuses one Toast and only swaps its text, so rapid calls update the visible toast instead of
	 * queueing new ones; the application context keeps the toast from holding the service.
	 */
	private void showTextToast(String msg)
	{
		if (toast == null)
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		else
			toast.setText(msg);
		toast.show();
	}
	
	/**
	 * Returning null means the service can be started but not bound.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
