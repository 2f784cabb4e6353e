/*
 * Holds the selected training mode (vacuum, infrared or both) for a device and builds the list of
 * programs offered in that mode. Each getProgramList call creates fresh Program instances through
 * Program.newProgram and passes this VAMode to each of them.
 */
package pl.brivovia.va.program;

import java.util.ArrayList;
import java.util.List;

import pl.brivovia.va.device.VADevice;
import pl.brivovia.vacuactivapp.MainActivity;

public class VAMode {

	public final static int MODE_VACUUM = 0;
	public final static int MODE_INFRARED = 1;
	public final static int MODE_VACUUMINFRARED = 2;

	private MainActivity mMainActivity;
	private VADevice mDevice;

	/**
	 * Stays 0, which is MODE_VACUUM, until setMode is called.
	 */
	private int mMode;

	/**
	 * Any value other than the three mode constants falls back to "brak".
	 */
	public String getName() {

		switch (mMode) {
			case MODE_VACUUM: {
				return "vacuum";
			}
			case MODE_INFRARED: {
				return "infrared";
			}
			case MODE_VACUUMINFRARED: {
				return "vacuum + infrared";
			}
		}

		return "brak";
	}

	/**
	 * The combined mode's label contains an HTML line break for display.
	 */
	public String getNameDecorate() {

		switch (mMode) {
			case MODE_VACUUM: {
				return "VACUUM";
			}
			case MODE_INFRARED: {
				return "INFRARED";
			}
			case MODE_VACUUMINFRARED: {
				return "VACUUM<br/>+INFRARED";
			}
		}

		return "brak";
	}

	public VAMode(MainActivity mainActivity, VADevice device) {
		mMainActivity = mainActivity;
		mDevice = device;
	}

	/**
	 * Returns this so that the call can be chained after construction; the value is not checked
	 * against the mode constants.
	 */
	public VAMode setMode(int mode) {
		mMode = mode;
		return this;
	}
	
	public int getMode() {
		return mMode;
	}

	public List<Program> getProgramList() {
		return getProgramList(mMode);
	}

	/**
	 * The infrared mode omits lymphatic drainage. Any other mode value yields an empty list, and a
	 * null mode throws NullPointerException when it is unboxed in the switch.
	 */
	public List<Program> getProgramList(Integer mode) {

		List<Program> programList = new ArrayList<Program>();

		switch (mode) {
			case MODE_VACUUM: {
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_MANUAL));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_SOFT_WALK));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_AEROBIC));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_FAST_BURNING));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_HEAVY_TRAINING));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_LYMPHATIC_DRAINAGE));
				break;
			}
			case MODE_INFRARED: {
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_MANUAL));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_SOFT_WALK));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_AEROBIC));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_FAST_BURNING));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_HEAVY_TRAINING));
				break;
			}
			case MODE_VACUUMINFRARED: {
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_MANUAL));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_SOFT_WALK));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_AEROBIC));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_FAST_BURNING));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_HEAVY_TRAINING));
				programList.add(Program.newProgram(mMainActivity, mDevice, this, Program.PROGRAM_LYMPHATIC_DRAINAGE));
				break;
			}
		}

		return programList;
	}

}
