/*
 * Runs a one-second countdown on a java.util.Timer thread and reports each step to an Android
 * Handler as a Message. The constructor uses setTime to split the starting seconds into day, hour,
 * minute and second fields and to post the starting value. It then schedules TickTask with no
 * delay, so the first tick comes at once. Each tick decrements the fields and posts what 1 with an
 * "mm:ss" string, or what 0 once running is false. The TickTask run after that cancels the Timer.
 */
package com.lorretia.zjz.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class OrderCountdown{
	/**
	 * Remaining time split into units; the has flags mark which larger units still take part in
	 * borrowing when a smaller unit runs out.
	 */
	private long days = 0;
	private long hours = 0;
	private long minutes = 0;
	private long seconds = 0;
	private boolean hasDays = false;
	private boolean hasHours = false;
	private boolean hasMinutes = false;
	private boolean running = false;

	private Timer timer;
	private Handler handler;

	public OrderCountdown(long time,Handler handler) {
		this.handler = handler;
		timer = new Timer();
		setTime(time);
		timer.schedule(new TickTask(), 0, 1000);
	}

	private class TickTask extends TimerTask {

		@Override
		public void run() {
			if (isRunning()) {
				tick();
			} else {
				OrderCountdown.this.cancel();
			}
		}
	}

	private boolean isRunning() {
		return running;
	}

	/**
	 * 设置倒计时长
	 *
	 * @param seconds
	 *            需要设置的时间长度 (单位:秒)
	 */
	private void setTime(long seconds) {
		reset();
		if (seconds > 0) {
			running = true;
			this.seconds = seconds;
			// Example: 3725 seconds gives minutes 62 and seconds 5, then hours 1 and minutes 2;
			// days are split off only when hours exceed 24.
			if (this.seconds >= 60) {
				hasMinutes = true;
				minutes = this.seconds / 60;
				this.seconds = this.seconds % 60;
				if (minutes >= 60) {
					hasHours = true;
					hours = minutes / 60;
					minutes = minutes % 60;
					if (hours > 24) {
						hasDays = true;
						days = hours / 24;
						hours = hours % 24;
					}
				}
			}


			// The posted text holds only minutes and seconds, so 3725 seconds shows as 02:05 with
			// the hour not shown.
			if (handler != null) {
				String curCountDown;
				String min;
				String sec;

				min = minutes >= 10 ? (minutes + "") : ("0" + minutes);
				sec = this.seconds >= 10 ? (this.seconds + "") : ("0" + this.seconds);

				curCountDown = min+":"+sec;


				Message message = new Message();
				message.what = 1;
				message.obj = curCountDown;
				handler.sendMessage(message);
			}

		} else {
			// Zero or negative time leaves running false and posts nothing; the first TickTask run
			// then stops the Timer.
			running = false;
		}
	}

	/**
	 * 重置所有信息
	 */
	private void reset() {
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
		hasDays = false;
		hasHours = false;
		hasMinutes = false;
		running = false;
	}

	/**
	 * 倒计时减一秒
	 */
	public void tick() {
		if (running) {
			// When seconds is already 0 the next larger unit is borrowed from: for example minutes
			// 2, seconds 0 becomes minutes 1, seconds 59.
			if (seconds > 0) {
				seconds--;
				if (seconds == 0 && !hasMinutes)
					running = false;
			} else if (hasMinutes) {
				if (minutes > 0) {
					minutes--;
					seconds = 59;
					if (minutes == 0 && !hasHours)
						hasMinutes = false;
				} else if (hasHours) {
					if (hours > 0) {
						hours--;
						minutes = 59;
						seconds = 59;
						if (hours == 0 && !hasDays)
							hasHours = false;
					} else if (hasDays) {
						days--;
						hours = 23;
						minutes = 59;
						seconds = 59;
						if (days == 0)
							hasDays = false;
					}
				}
			}
		}
		if (handler != null) {
			String curCountDown;
			String min;
			String sec;

			min = minutes >= 10 ? (minutes + "") : ("0" + minutes);
			sec = seconds >= 10 ? (seconds + "") : ("0" + seconds);

			curCountDown = min+":"+sec;

			Message message = new Message();
			// what is 0 once the countdown has ended; a whole hour with hours or days left is not the end.
			if(!running){
				message.what = 0;
			}else {
				message.what = 1;
				message.obj = curCountDown;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Clearing timer makes later calls do nothing; TickTask calls this from the Timer thread
	 * itself once running is false.
	 */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}


}
