package com.ur.monitor;

/**
 * One snapshot of the robot controller's I/O values. The controller is a device and is not part
 * of this library: its caller publishes each snapshot with setLatestRobotState.
 */
public class RobotState {
	public byte[] digitalIn = new byte[8];
	public byte[] digitalOut = new byte[8];
	public byte[] configurableIn = new byte[8];
	public byte[] configurableOut = new byte[8];
	public byte[] toolIn = new byte[2];
	public byte[] toolOut = new byte[2];
	/**
	 * Standard analog inputs at 0 and 1, tool analog inputs at 2 and 3.
	 */
	public double[] analogIn = new double[4];
	public double[] analogOut = new double[2];

	private static volatile RobotState latestRobotState = new RobotState();

	public static RobotState getLatestRobotState() {
		return latestRobotState;
	}

	public static void setLatestRobotState(RobotState robotState) {
		latestRobotState = robotState;
	}
}
