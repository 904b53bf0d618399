package com.dravadex.supplier.base.debug.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;

import com.dravadex.supplier.base.debug.DebugWindowManager;
import com.dravadex.supplier.base.debug.DebugWindowView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Samples CPU and memory once a second from /proc for the debug window. Each list holds the
 * newest reading first and keeps at most MAX readings.
 */
public class ServiceReader extends Service {
	private static final int MAX = 120;

	private final Handler handler = new Handler();
	private final List<Float> cpuTotalP = new CopyOnWriteArrayList<Float>();
	private final List<Float> cpuAMP = new CopyOnWriteArrayList<Float>();
	private final List<Integer> memoryAM = new CopyOnWriteArrayList<Integer>();
	private final List<String> memUsed = new CopyOnWriteArrayList<String>();
	private int memTotal;
	private long lastTotal;
	private long lastIdle;
	private long lastApp;

	private final Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			read();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(readRunnable);
	}

	/**
	 * Started by DebugWindowManager.showBigWindows, right after it put up the full debug window,
	 * which then shows this reader's figures.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugWindowView window = DebugWindowManager.getSmallWindow();
		if (window != null) {
			window.setmSR(this);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(readRunnable);
		super.onDestroy();
	}

	/**
	 * Total CPU load in percent.
	 */
	public List<Float> getCPUTotalP() {
		return cpuTotalP;
	}

	/**
	 * This app's CPU load in percent.
	 */
	public List<Float> getCPUAMP() {
		return cpuAMP;
	}

	/**
	 * This app's memory (PSS) in kB.
	 */
	public List<Integer> getMemoryAM() {
		return memoryAM;
	}

	/**
	 * Used RAM of the device in kB.
	 */
	public List<String> getMemUsed() {
		return memUsed;
	}

	/**
	 * Total RAM of the device in kB.
	 */
	public int getMemTotal() {
		return memTotal;
	}

	/**
	 * CPU loads come from the change since the previous reading of /proc/stat ("cpu" line: the
	 * idle and iowait columns are idle time) and /proc/self/stat (utime + stime).
	 */
	private void read() {
		try {
			String[] cpu = firstLine("/proc/stat").trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < cpu.length; i++) {
				total += Long.parseLong(cpu[i]);
			}
			long idle = Long.parseLong(cpu[4]) + Long.parseLong(cpu[5]);
			String self = firstLine("/proc/self/stat");
			String[] stat = self.substring(self.lastIndexOf(')') + 2).split(" ");
			long app = Long.parseLong(stat[11]) + Long.parseLong(stat[12]);
			if (lastTotal != 0 && total > lastTotal) {
				long dTotal = total - lastTotal;
				add(cpuTotalP, 100f * (dTotal - (idle - lastIdle)) / dTotal);
				add(cpuAMP, 100f * (app - lastApp) / dTotal);
			}
			lastTotal = total;
			lastIdle = idle;
			lastApp = app;

			int free = 0;
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			for (String line; (line = reader.readLine()) != null; ) {
				String[] parts = line.split("\\s+");
				if (parts[0].equals("MemTotal:")) {
					memTotal = Integer.parseInt(parts[1]);
				} else if (parts[0].equals("MemFree:") || parts[0].equals("Buffers:") || parts[0].equals("Cached:")) {
					free += Integer.parseInt(parts[1]);
				}
			}
			reader.close();
			add(memUsed, String.valueOf(memTotal - free));
			add(memoryAM, (int) Debug.getPss());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String firstLine(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	private static <T> void add(List<T> list, T value) {
		list.add(0, value);
		if (list.size() > MAX) {
			list.remove(list.size() - 1);
		}
	}
}
