/*
 * Callback contract for accelerometer readings: per-axis acceleration and detected shakes.
 */
package com.developer.instanttorch;

public interface AccelerometerListener {

	public void onAccelerationChanged(float x, float y, float z);

	public void onShake(float force);
}
