/*
 * Detects shakes from the accelerometer and reports each one by calling EventUtil with the key
 * event.key.shake and the stored context. newInstance hands out one shared instance. start
 * registers it with the sensor manager and stop unregisters it. Readings are accepted at most
 * every 70 ms, and the last accepted reading and its time are kept between events.
 */
package com.calvivio.shuowan.sdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calvivio.shuowan.sdk.base.utils.EventUtil;

public class ShakeListener implements SensorEventListener {
	public static ShakeListener instance;
	private Context context;

	private SensorManager sensorManager;

	private Sensor sensor;

	private static final int SPEED_SHRESHOLD = 2000;// 速度阀值
	private static final int UPTATE_INTERVAL_TIME = 70;// 更新时间间隔

	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		/**
		 * 摇一摇回调
		 */
		void onShake();
	}

	/**
	 * Later calls return the existing instance and keep the context from the first call.
	 */
	public static ShakeListener newInstance(Context context) {
		if (instance == null) {
			instance = new ShakeListener();
			instance.context = context;
		}
		return instance;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 当传感器精度改变时回调该方法，Do nothing.
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first event compares against a lastUpdateTime of zero, so its interval is huge and
		// its speed near zero.
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		// 现在的时间变成last时间
		lastUpdateTime = currentUpdateTime;

		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;

		// Change magnitude per millisecond, scaled by 10000: deltas of 3, 4 and 0 over 100 ms give
		// 5 / 100 * 10000 = 500, below the 2000 threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;
		// 达到速度阀值，发出提示
		if (speed >= SPEED_SHRESHOLD && lastZ < -10) {
			// 发出提示
			EventUtil.getInstance().call("event.key.shake", context);
		}
	}

	public void start() {
		// 获得传感器管理器
		if (sensorManager == null) {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
		}

		if (sensorManager != null) {
			// 获得加速度传感器
			if (sensor == null) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
		}

		// 注册
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}
}
