/*
 * Per-process record; the constructor sets owner, pid and uid (from useridx) and zeroes count,
 * times, state and memory.
 */
package com.garnetor.oneplusone.battery.plus;

public final class ProcessStats {

	int pid;

	int count;

	long cpuTime;

	long startTime;

	int state;

	int uid;

	long memory;

	final PowerConsumption owner;

	public ProcessStats(PowerConsumption owner, int pid, int useridx, int pri) {
		this.owner = owner;
		this.pid = pid;
		uid = useridx;
		count = 0;
		cpuTime = 0;
		startTime = 0;
		state = 0;
		memory = 0;
	}

}
