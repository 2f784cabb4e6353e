package pl.brivovia.vacuactivapp;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;
import java.util.Locale;

import pl.brivovia.va.device.VADevice;
import pl.brivovia.va.program.Program;
import pl.brivovia.va.program.VAMode;
import pl.brivovia.vacuactivapp.config.StoreConfig;
import pl.brivovia.vacuactivapp.media.USBMediaFile;
import pl.brivovia.vacuactivapp.service.BoundServiceRoot;

/**
 * Callback interface the fragments use to talk to the app.
 */
public interface OnVacuActivAppListener {
	void bringToFront();
	void setProgram(Program program);
	/**
	 * Setter for the values read back by athleteHeight(), athleteWeight(), athleteAge() and
	 * athleteGender().
	 */
	void setAthleteParams(int age, int gender, int height, int weight);
	String getDeviceUID();
	void saveDeviceUID(String deviceUID);
	void saveDeviceType(String deviceType);
	int getSystemSDK();
	String getSystemRelease();	
	Locale getLocale();
	/**
	 * This setter overload shares its name with the getter below and differs only by its boolean
	 * argument.
	 */
	void isCaloriesPrecise(boolean result);
	boolean isCaloriesPrecise();
	
	/**
	 * FirebaseAnalytics
	 * @return {@link FirebaseAnalytics}
	 */
	FirebaseAnalytics fba();

	/**
	 * These return the values stored through setAthleteParams.
	 */
	int athleteHeight();
	int athleteWeight();
	int athleteAge();
	int athleteGender();
	
	
	/**
	 * Get the current program
	 * @return {@link Program}
	 */
	Program getProgram();
	
	
	/**
	 * Returns {@link StoreConfig}
	 */
	StoreConfig getConfigManager();
	
	
	
	/**
	 * Returns the {@link List} of {@link USBMediaFile} for audio files
	 */
	List<USBMediaFile> getMediaListAudio();
	
	/**
	 * Returns the {@link List} of {@link USBMediaFile} for video files
	 */
	List<USBMediaFile> getMediaListVideo();
	
	/**
	 * Returns the {@link List} of {@link USBMediaFile}
	 */
	List<USBMediaFile> getMediaList();

	/**
	 * Returns current Mediaplayer sound volume
	 */
	float getMediaplayerSoundVolume();
	
	/**
	 * Sets current Mediaplayer sound volume
	 * @param volume float
	 */
	void setMediaplayerSoundVolume(float volume);
	
	/**
	 * Connects the {@link BoundServiceRoot}
	 * @return true for service started
	 */
	boolean connectBoundService();
	
	/**
	 * Returns true if {@link BoundServiceRoot} is connected
	 */
	boolean isBoundServiceConnected();
	
	/**
	 * Returns attached VacuActiv device or null
	 */
	VADevice getDevice();
	
	/**
	 * Returns attached VacuActiv device type name
	 */
	String getDeviceType();
	
	/**
	 * Returns service root
	 */
	BoundServiceRoot getService();
	
	/**
	 * Sends the device data
	 */
	void sendDevicedata();
	
	/**
	 * Recreate app
	 */
	void recreateApp();


	/**
	 * Show keyboard
	 */
	void showKeyboard();
	
	/**
	 * Hide keyboard
	 */
	void hideKeyboard();

	/**
	 * Shows screen
	 */
	void showScreenMain();

	/**
	 * Shows screen
	 * @param hide
	 */
	void showScreenMain(boolean hide);

	/**
	 * Shows screen
	 * @param hidePartial
	 * @param fromSummary
	 */
	void showScreenMain(boolean hidePartial, boolean fromSummary);

	/**
	 * Shows screen
	 */
	void showScreenSelectMode();
	
	/**
	 * Shows screen
	 */
	void showScreenSelectModePopBackstack();
	
	/**
	 * Shows screen
	 */
	void showScreenSelectProgram();
	
	/**
	 * Shows screen
	 */
	void showScreenSelectProgramPopBackstack();
	
	/**
	 * Shows screen
	 */
	void showScreenManualTimeset();

	/**
	 * Shows screen
	 */
	void showScreenMultivisionTrack();
	
	/**
	 * Shows screen
	 */
	void showScreenMultivisionTrackPopBackstack();
	
	/**
	 * Shows screen YouTube 
	 */
	void showScreenYouTube(String apiKey, String videoId, String search);

	/**
	 * Shows screen YouTubeSearch
	 */
	void showScreenYouTubeSearch(String text);

	/**
	 * Shows screen Facebook
	 */
	void showScreenFacebook();

	/**
	 * Shows screen Config
	 */
	void showScreenConfig();

	/**
	 * Shows screen Firmware
	 */
	void showScreenConfigFirmware();

	/**
	 * Shows screen Config2
	 */
	void showScreenConfig2();

	/**
	 * Shows screen Training
	 */
	void showScreenTraining();
	
	/**
	 * Shows screen Training Multivision
	 */
	void showScreenTrainingMultivision(int interval);

	/**
	 * Shows screen Training Multivision
	 */
	void showScreenTrainingMultivision(Bundle bundle);
	
	/**
	 * Shows screen Lymphatic Brainage Time Set
	 */
	void showScreenLymphaticBrainageTimeset();

	/**
	 * Shows screen Lymphatic Brainage Range Set
	 */
	void showScreenLymphaticBrainageRangeset();

	/**
	 * Shows the timeset
	 */
	void showTimeset();
	
	/**
	 * Shows the timeset
	 */
	void showTimesetPopBackstack();
	
	/**
	 * Shows the rangeset
	 */
	void showRangeset();
	
	/**
	 * Shows the rangeset
	 */
	void showRangesetPopBackstack();
	
	/**
	 * Shows screen Summary
	 */
	void showScreenSummary(boolean animate, long progressTime, float distance);

	/**
	 * Shows screen Summary
	 */
	void showScreenSummaryPopBackstack();
	
	/**
	 * Connects to the VacuActiv device via the {@link BoundServiceRoot}
	 */
	void connectDevice(VADevice device);

	/**
	 * Disconnects from the VacuActiv device
	 */
	void disconnectDevice();

	
	/**
	 * Sends a command to the device
	 * @param command byte[] command data
	 */
	void sendVACommand(byte[] command);
	

	
	/**
	 * Return true if connected to device.
	 * @return true is connected to device
	 */
	boolean isConnectedToDevice();
	
	VAMode getModeModel();
	
	

	/*********************************************************************
	 *
	 * Android permissions
	 *
	 *********************************************************************/
	boolean isAppInLockTaskMode();
	/**
	 * Paired with permissionsRequest(), which is called when this check fails.
	 */
	boolean permissionsGranted();
	void permissionsRequest();
	/**
	 * Paired with stopKioskMode().
	 */
	void startKioskMode();
	void stopKioskMode();
	
	
	/*********************************************************************
	 *
	 * Admin functions
	 *
	 *********************************************************************/
	
	void turnOffAndroid();
	
	/**
	 * Confirms installation of a new apk.
	 */
	void confirmInstallation();
	
	/**
	 * Results arrive through successCallback, a loopj JSON HTTP handler, not through a return
	 * value.
	 */
	void setDevicedataFromRemote(JsonHttpResponseHandler successCallback);	
	void setDeviceFromConfig();

	/**
	 * Stop switchService if active
	 */
	void stopSwitchService();

	/**
	 * Starts the update apk routine
	 */
	void updateApk();
	
}
