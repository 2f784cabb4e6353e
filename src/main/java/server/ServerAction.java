/*
 * Answers the requests of ActiveWebServer by reading and changing the state of one MainActivity,
 * and hands the answers back as JSON or plain results. The read requests (device info, status,
 * modes, programs, videos, levels) build JSON from the activity's config manager, mode model and
 * current program. Control of a training takes two steps in order: settraining validates its
 * parameters, sets the mode, program and optional video, and shows the summary screen.
 * starttraining then presses that summary's START on the UI thread. Pause and stop act on the
 * program that is set, and next and previous reuse settraining with fixed default values.
 */
package server;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.program.IVAProgramBikeResistance;
import pl.brivovia.va.program.IVAProgramIncline;
import pl.brivovia.va.program.IVAProgramInfrared;
import pl.brivovia.va.program.IVAProgramSpeed;
import pl.brivovia.va.program.IVAProgramStepperResistance;
import pl.brivovia.va.program.IVAProgramVacuum;
import pl.brivovia.va.program.IVAProgramTimeset;
import pl.brivovia.va.program.IVAProgramVacuumRangeset;
import pl.brivovia.va.program.IVAProgramVacuumTimeset;
import pl.brivovia.va.program.Program;
import pl.brivovia.vacuactivapp.MainActivity;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.SummaryFragment;
import pl.brivovia.vacuactivapp.TrainingFragment;
import pl.brivovia.vacuactivapp.VAApplication;
import pl.brivovia.vacuactivapp.config.ConfigCounters;
import pl.brivovia.vacuactivapp.config.DBConfigVideo;
import pl.brivovia.vacuactivapp.update.LockApp;

public class ServerAction implements ActiveWebServer.IServerAction {
	/**
	 * The activity every handler reads and changes. The constructor sets it once.
	 */
	private MainActivity mActivity;
	
	public ServerAction(MainActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public JSONObject onDeviceInfo() {
		// If put throws a JSONException, the keys already added are still returned.
		JSONObject res = new JSONObject();
		try {
			res.put("uid", mActivity.getDeviceUID());
			res.put("type", mActivity.getDeviceType());

			// Each counter is read in minutes from the config manager under its own key.
			long counter_time = ConfigCounters.getCounterMinutes(mActivity.getConfigManager(), "ALL_TIME_COUNTER");
			long counter_treadmill = ConfigCounters.getCounterMinutes(mActivity.getConfigManager(), "TREADMILL_COUNTER");
			long counter_vacuum = ConfigCounters.getCounterMinutes(mActivity.getConfigManager(), "VACUUM_COUNTER");
			res.put("counter_time", counter_time);
			res.put("counter_treadmill", counter_treadmill);
			res.put("counter_vacuum", counter_vacuum);
		} catch (JSONException e) {
		}
		return res;
	}
	
	@Override
	public JSONObject onDeviceStatus() {
		Log.d("VAApplication", "onDeviceStatus");

		JSONObject result = new JSONObject();
		try {
			result.put("mode", mActivity.getModeModel().getMode());
			// With Android's org.json, putting null removes the key. Without a program the answer
			// holds only "mode", and with one every key below is filled.
			result.put("program_id", null);
			result.put("pause", null);
			result.put("start", null);
			result.put("name", null);
			result.put("title", null);
			result.put("calories", null);
			result.put("distance", null);
			result.put("time_total", null);
			result.put("time_training", null);
			if (mActivity.getProgram() != null) {
				result.put("program_id", mActivity.getProgram().getProgramID());
				result.put("pause", mActivity.getProgram().programIsPause());
				result.put("start", mActivity.getProgram().programIsStarted());
				result.put("name", mActivity.getProgram().getName());
				// The decorated name carries HTML line breaks, so they become spaces to give a
				// one-line title.
				result.put("title", mActivity.getProgram().getNameDecorate(mActivity).replace("<BR/>", " "));
				result.put("calories", mActivity.getProgram().programCalories());
				result.put("distance", mActivity.getProgram().programDistance());
				result.put("time_total", mActivity.getProgram().programTimeTotal());
				result.put("time_training", mActivity.getProgram().programTimeTraining());
			}
		} catch (Exception ex) {
			Log.e("VAApplication", "onDeviceStatus EXCEPTION: " + ex.getMessage());
		}
		Log.d("VAApplication", "onDeviceStatus result: " + result.toString());
		return result;
	}

	@Override
	public JSONObject onDeviceModes() {
		JSONObject result = new JSONObject();
		try {
			JSONArray items = new JSONArray();
			
			// These ids are the mode numbers that onDevicePrograms and onSetTraining pass to the
			// mode model.
			JSONObject item0 = new JSONObject();
			item0.put("id", 0);
			item0.put("name", "VACUUM");
			items.put(item0);
			
			JSONObject item1 = new JSONObject();
			item1.put("id", 1);
			item1.put("name", "INFRARED");
			items.put(item1);

			JSONObject item2 = new JSONObject();
			item2.put("id", 2);
			item2.put("name", "VACUUM + INFRARED");
			items.put(item2);
			
			result.put("items", items);
		} catch (JSONException e) {
		}
		return result;
	}

	@Override
	public JSONObject onDevicePrograms() {
		JSONObject result = new JSONObject();
		
		List<Integer> modes = new ArrayList<Integer>();
		// The same three modes that onDeviceModes lists, in the same order.
		modes.add(0);
		modes.add(1);
		modes.add(2);
		
		try {
			JSONArray items = new JSONArray();
			for (int i = 0; i < modes.size(); i++) {
				Integer mode = modes.get(i);
				List<Program> programs = mActivity.getModeModel().getProgramList(mode);
				// Programs come in each mode's list order. A program found in several modes
				// appears once per mode, each entry with its own mode.
				for (int j = 0; j < programs.size(); j++) {
					Program program = programs.get(j);
					JSONObject item = new JSONObject();
					item.put("id", program.getProgramID());
					item.put("mode", mode);
					item.put("name", program.getName());
					item.put("title", program.getNameDecorate(mActivity).replace("<BR/>", " "));
					items.put(item);
				}
			}
			
			// The current mode is sent beside the items, so a client can mark the active one.
			result.put("mode", mActivity.getModeModel().getMode());
			result.put("items", items);
		} catch (JSONException e) {
		}
		
		return result;
	}

	@Override
	public JSONObject onDeviceVideos() {
		JSONObject result = new JSONObject();
		try {
			JSONArray items = new JSONArray();

			// A video's id is its index in this config group. onSetTraining's indexVideo picks by
			// the same index, so reordering the group changes which video an id means. A null list
			// gives empty items.
			ArrayList<DBConfig> list = mActivity.getConfigManager().configGroupList("VIDEO");
			if (list != null) {
				for (int i=0; i<list.size(); i++) {
					DBConfigVideo video = new DBConfigVideo(list.get(i));
					
					JSONObject item = new JSONObject();
					item.put("id", i);
					item.put("name", video.getVideoName());
					
					items.put(item);
				}
			}
			result.put("items", items);
		} catch (JSONException e) {
		}
		return result;
	}

	/** The set program's levels, under the names the overlay's extras use. */
	@Override
	public JSONObject onDeviceLevels() {
		JSONObject result = new JSONObject();
		// Each check stands alone: a null program fails all of them and gives an empty object, and
		// a program implementing several interfaces fills several keys.
		Program program = mActivity.getProgram();
		try {
			if (program instanceof IVAProgramSpeed) result.put("speed", ((IVAProgramSpeed) program).getSpeed());
			if (program instanceof IVAProgramIncline) result.put("incline", ((IVAProgramIncline) program).getIncline());
			if (program instanceof IVAProgramVacuum) result.put("vacuum", ((IVAProgramVacuum) program).getVacuum());
			if (program instanceof IVAProgramInfrared) result.put("infrared", ((IVAProgramInfrared) program).getInfrared());
			if (program instanceof IVAProgramBikeResistance) result.put("bike_resistance", ((IVAProgramBikeResistance) program).getBikeValueResistance());
			if (program instanceof IVAProgramStepperResistance) result.put("stepper_resistance", ((IVAProgramStepperResistance) program).getStepperValueResistance());
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * The gates of the home screen's START: device owner, permissions, the subscription limit.
	 * Where the device mode asks for a trial code, it is entered at the capsule: a remote start
	 * never passes that gate.
	 */
	private boolean isStartAllowed() {
		DevicePolicyManager dpm = (DevicePolicyManager) mActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// The emulator flag skips only the device-owner check. Missing permissions still refuse.
		if ((!dpm.isDeviceOwnerApp(mActivity.getPackageName()) && !VAApplication.isRunEmulator) || !mActivity.permissionsGranted()) return false;
		LockApp lockApp = LockApp.getInstance();
		int devicemode = lockApp.getDevicemode(mActivity);
		// Traced: device mode off gives true; mode 2 gives true unless the subscription limit is
		// reached; mode 1 gives true; any other value gives false.
		if (!lockApp.isDevicemodeEnabled(mActivity)) return true;
		if (devicemode == 2) return !lockApp.isSubscriptionLimit(mActivity);
		return devicemode == 1;
	}

	/**
	 * Presses the START of the summary that settraining showed (the one before a training), on the
	 * UI thread, and answers whether the training screen opened. The arguments are not read: the
	 * training is the one settraining set.
	 */
	@Override
	public boolean onStartTraining(int program, int level, List<Integer> expert) {
		// With no program set, nothing is run on the UI thread.
		if (mActivity.getProgram() == null || !isStartAllowed()) return false;
		// Fragment work must run on the UI thread, so the call is wrapped and this server thread
		// waits for its result below.
		FutureTask<Boolean> start = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				FragmentManager manager = mActivity.getFragmentManager();
				// Runs the transaction that showScreenSummary committed, so the lookup finds the
				// current screen rather than the one before it.
				manager.executePendingTransactions();
				Fragment screen = manager.findFragmentById(R.id.fitlayout);
				// A summary whose "homescreen" argument is true is not the one settraining shows,
				// so it is not started.
				if (!(screen instanceof SummaryFragment) || screen.getArguments().getBoolean("homescreen")) return false;
				((SummaryFragment) screen).start();
				manager.executePendingTransactions();
				// If START's own checks keep the summary on screen, no TrainingFragment is found
				// and the answer is false.
				return manager.findFragmentById(R.id.fitlayout) instanceof TrainingFragment;
			}
		});
		mActivity.runOnUiThread(start);
		try {
			// get blocks until the UI thread has run the task. An interrupt or an exception inside
			// call ends in false.
			return start.get();
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public OnSetResult onSetTraining(int mode, int program, int timeManual, int range1, int range2, int vacuumPeriod, int indexVideo) {
		OnSetResult result = new OnSetResult();
		// Checks run in this order: start gates, then a started training, then a search for the
		// program id in the mode's list.
		if (!isStartAllowed()) return OnSetResult.newInstance(false, "Start not allowed");
		// A running (or paused) training keeps its program: stop it first.
		if (mActivity.getProgram() != null && mActivity.getProgram().programIsStarted())
			return OnSetResult.newInstance(false, "Training in progress");

		List<Program> programList = mActivity.getModeModel().getProgramList(mode);
		for (int i = 0; i < programList.size(); i++) {
			Program programCur = programList.get(i);
			if (programCur.getProgramID() == program) {
				Program programNew = null;
				// Only ids 1 and 6 take extra parameters. Any other program found is set as it
				// stands.
				switch (programCur.getProgramID()) {
				case 1:
					if ((timeManual < 10) || (timeManual > 60))
						return OnSetResult.newInstance(false, "Time Manual out of range. Required value between 10 and 60.");
					if (programCur instanceof IVAProgramTimeset) {
						IVAProgramTimeset programTimeset = (IVAProgramTimeset) programCur;
						// Minutes to milliseconds: 25 gives 25 * 60 * 1000 = 1,500,000.
						programTimeset.setProgramTotalTime(timeManual * 60 * 1000);
						programNew = programCur;
					} else {
						return OnSetResult.newInstance(false, "Incorrect program");
					}
					break;
					
				case 6:
					// Bounds in either order are accepted: 30 and 10 become 10 and 30 before the
					// range check.
					if (range1 > range2) {
						int tmp = range1;
						range1 = range2;
						range2 = tmp;
					}
					// After the swap, checking only the low bound against 0 and the high against
					// 30 covers both. Values from 0 to 30 fit the byte casts below.
					if ((range1 < 0) || (range2 > 30))
						return OnSetResult.newInstance(false, String.format("Required range between %d and %d", 0, 30));
					if (programCur instanceof IVAProgramVacuumRangeset) {
						IVAProgramVacuumRangeset programVacuumRangeset = (IVAProgramVacuumRangeset) programCur;
						programVacuumRangeset.setProgramVacuumRange((byte) range1, (byte) range2);
					} else {
						return OnSetResult.newInstance(false, "Incorrect program");
					}
					if ((vacuumPeriod < 10) || (vacuumPeriod > 120))
						return OnSetResult.newInstance(false, String.format("Required period between %d and %d", 10, 120));
					if (programCur instanceof IVAProgramVacuumTimeset) {
						IVAProgramVacuumTimeset programVacuumTimeset = (IVAProgramVacuumTimeset) programCur;
						// Seconds to milliseconds: the 60 used by stepTraining gives 60,000.
						programVacuumTimeset.setProgramVacuumPeriod(vacuumPeriod * 1000);
					} else {
						return OnSetResult.newInstance(false, "Incorrect program");
					}
				}
				// The mode and program change only once every check above has passed.
				mActivity.getModeModel().setMode(mode);
				mActivity.setProgram(programNew != null ? programNew : programCur);
				
				// A negative index leaves the video fields as the program already holds them. An
				// index past the list's end matches nothing, and the call still answers OK.
				if (indexVideo >= 0) {
					ArrayList<DBConfig> list = mActivity.getConfigManager().configGroupList("VIDEO");
					if (list != null) {
						for (int k=0; k<list.size(); k++) {
							if (indexVideo == k) {
								DBConfigVideo video = new DBConfigVideo(list.get(k));
								mActivity.getProgram().setVideoName(video.getVideoName());
								mActivity.getProgram().setVideoPath(video.getVideoPath());
							}
						}
					}
				}
				// Shows the summary that onStartTraining later looks for and starts.
				mActivity.showScreenSummary(false, 0L, 0.0F);
				return OnSetResult.newInstance(true, "OK");
			}
		}
		// Reached when the id is not in the given mode's list, including an unknown mode with an
		// empty list.
		return OnSetResult.newInstance(false, "Incorrect program");
	}
	
	/** As the training screen's PAUSE: toggles the pause of a running or paused program. */
	@Override
	public void onPauseTraining() {
		Program program = mActivity.getProgram();
		// A program that is neither started nor paused is left alone.
		if (program == null || (!program.programIsStarted() && !program.programIsPause())) return;
		// The device is told before the program. Each call passes the negation of the pause flag
		// as read at that moment.
		program.devicePause(!program.programIsPause());
		program.programPause(!program.programIsPause());
	}

	/** As the training screen's STOP. */
	@Override
	public void onStopTraining() {
		// With no program set, nothing happens.
		if (mActivity.getProgram() != null) mActivity.getProgram().programStop();
	}

	@Override
	public void onNextTraining() {
		stepTraining(1);
	}

	@Override
	public void onPrevTraining() {
		stepTraining(-1);
	}

	/**
	 * Sets the program beside the set one in its mode's list (the order programs lists them) as
	 * settraining would, while no training runs. Manual and lymphatic drainage take the values
	 * their wizard steps start from: 30 minutes, range 10 to 30, a 60 s period.
	 */
	private void stepTraining(int step) {
		Program program = mActivity.getProgram();
		// A started program blocks stepping, just as onSetTraining would refuse it.
		if (program == null || program.programIsStarted()) return;
		int mode = mActivity.getModeModel().getMode();
		List<Program> programList = mActivity.getModeModel().getProgramList(mode);
		for (int i = 0; i < programList.size(); i++) {
			// Stepping does not wrap: with five programs, index 4 plus 1 gives 5, which is not
			// below 5, so nothing is set. The result of onSetTraining is dropped, so a refused
			// start gate changes nothing and reports nothing. Index -1 keeps the video fields.
			if (programList.get(i).getProgramID() == program.getProgramID() && i + step >= 0 && i + step < programList.size())
				onSetTraining(mode, programList.get(i + step).getProgramID(), 30, 10, 30, 60, -1);
		}
	}
}
