// Stands in for the LED roof sign's controller, a device on the car's Wi-Fi (led.host, UDP port 8080):
// a plain UDP peer on 127.0.0.1 that keeps each frame it receives, answers the state query with its
// input state and sends the controller's own frames (input 2 high/low, the A9 and AA requests) to the
// app's port (led.port).
package led;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class LedController
{
	public static final byte EMPTY = 0x48;
	public static final byte PASSENGER = 0x4C;

	private final List<byte[]> Frames = new ArrayList<byte[]>();
	private final DatagramSocket Socket;
	private final int AppPort;
	private volatile byte State = EMPTY;

	/** Listens on 127.0.0.1:port (where the app sends) and replies to 127.0.0.1:appPort. */
	public LedController(int port, int appPort) throws IOException
	{
		AppPort = appPort;
		Socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
		Thread t = new Thread("LedController")
		{
			@Override
			public void run()
			{
				Receive();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void Receive()
	{
		byte[] buf = new byte[2048];
		while (!Socket.isClosed())
		{
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try
			{
				Socket.receive(p);
			}
			catch (IOException e)
			{
				return;
			}
			byte[] frame = new byte[p.getLength()];
			System.arraycopy(buf, 0, frame, 0, frame.length);
			synchronized (Frames)
			{
				Frames.add(frame);
			}
			// state query 29 29 01 05 ... -> 29 29 01 05 00 <state> 0D 0A
			if (frame.length >= 4 && frame[0] == 0x29 && frame[1] == 0x29 && frame[3] == 0x05)
				Send(new byte[]{0x29, 0x29, 0x01, 0x05, 0x00, State, 0x0D, 0x0A});
		}
	}

	/** Every frame received so far, oldest first. */
	public List<byte[]> Frames()
	{
		synchronized (Frames)
		{
			return new ArrayList<byte[]>(Frames);
		}
	}

	public void Clear()
	{
		synchronized (Frames)
		{
			Frames.clear();
		}
	}

	/** The input state the next state query is answered with (EMPTY or PASSENGER). */
	public void SetState(byte state)
	{
		State = state;
	}

	/** Input 2 changed: high (0x48, no passenger) or low (0x4C, passenger). */
	public void Input2(boolean high)
	{
		Send(new byte[]{0x29, 0x29, 0x01, 0x04, 0x02, high ? EMPTY : PASSENGER, 0x0D, 0x0A});
	}

	/** The sign asks for play list number from hid/lid/command (its A9 request). */
	public void RequestA9(byte hid, byte lid, byte command, byte number)
	{
		SendRS232((byte) 0xA9, hid, lid, command, new byte[]{number});
	}

	/** The sign asks for the text of message number (its AA request). */
	public void RequestAA(byte hid, byte lid, byte command, int number)
	{
		SendRS232((byte) 0xAA, hid, lid, command, new byte[]{(byte) (number >> 24), (byte) (number >> 16), (byte) (number >> 8), (byte) number});
	}

	// 29 29 01 01 | 55 AA len(2) 04 00 01 cmd hid lid command datalen(2) data xor 55 AA | 0D 0A
	private void SendRS232(byte cmd, byte hid, byte lid, byte command, byte[] data)
	{
		int d = data.length;
		byte[] f = new byte[22 + d];
		f[0] = 0x29;
		f[1] = 0x29;
		f[2] = 0x01;
		f[3] = 0x01;
		f[4] = 0x55;
		f[5] = (byte) 0xAA;
		f[6] = (byte) ((9 + d) >> 8);
		f[7] = (byte) (9 + d);
		f[8] = 0x04;
		f[9] = 0x00;
		f[10] = 0x01;
		f[11] = cmd;
		f[12] = hid;
		f[13] = lid;
		f[14] = command;
		f[15] = (byte) (d >> 8);
		f[16] = (byte) d;
		System.arraycopy(data, 0, f, 17, d);
		byte c = 0;
		for (int i = 6; i < 17 + d; i++)
			c ^= f[i];
		f[17 + d] = c;
		f[18 + d] = 0x55;
		f[19 + d] = (byte) 0xAA;
		f[20 + d] = 0x0D;
		f[21 + d] = 0x0A;
		Send(f);
	}

	private void Send(byte[] frame)
	{
		try
		{
			Socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), AppPort));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void Close()
	{
		Socket.close();
	}
}
