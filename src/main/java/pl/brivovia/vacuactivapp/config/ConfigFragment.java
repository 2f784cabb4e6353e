/*
 * Builds a configuration screen with a row of buttons across the top and a list that lets the user
 * edit, save and delete the video entries held in the config manager's "VIDEO" group. Every button
 * in a list row carries its row position as a tag. Each click handler first copies that tag into
 * mSelectedPosition. The two file dialogs created in onAttach later use that field to find the row
 * that should receive the chosen path. onAttach must therefore run before any row button is
 * pressed, and onDetach removes the dialog listeners again.
 */
package pl.brivovia.vacuactivapp.config;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;

import pl.brivovia.design.Design;
import pl.brivovia.design.Params;
import pl.brivovia.va.dao.DBConfig;
import pl.brivovia.va.device.VADevice;
import pl.brivovia.vacuactivapp.R;
import pl.brivovia.vacuactivapp.RootFragment;
import pl.brivovia.vacuactivapp.boot.VAAdminDeviceReceiver;
import pl.brivovia.vacuactivapp.ui.Utils;

public class ConfigFragment extends RootFragment {
	private View.OnClickListener onFileselect;
	private View.OnClickListener onFileselectImage;
	private View.OnClickListener onSaveConfig;
	private View.OnClickListener onDeleteConfig;
	private ConfigVideoAdapter mConfigVideoAdapter;
	private FileDialog fileDialog;
	private FileDialog fileDialogImage;
	/**
	 * Shared by the row click handlers and the file-dialog listeners. A picker button sets it
	 * before its dialog opens, and the dialog's listener reads it when a file is chosen. A delete
	 * sets it to -1, so a pick that arrives afterwards finds no row.
	 */
	private int mSelectedPosition = 0;

	public ConfigFragment() {
	}

	/**
	 * Writes every stored config entry to the debug log. If the manager returns null, it returns
	 * without logging anything.
	 */
	private void logConfigs() {
		ArrayList<DBConfig> l = mVacuActivAppCallback.getConfigManager().configList();
		if (l == null)
			return;

		for (DBConfig config : l) {
			Log.d("VacuActivApp", config.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView;

		rootView = inflater.inflate(R.layout.activity_fitscreen, container,
				false);
		RelativeLayout fitLayout = (RelativeLayout) rootView.findViewById(R.id.fitlayout);
		fitLayout.setBackgroundColor(Color.rgb(0x22, 0x55, 0x98));

		// Remembers which row asked for a video, then opens the video picker. The chosen path
		// comes back through the listener registered in onAttach.
		onFileselect = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getView refreshes this tag on every bind, so a recycled row view always
					// reports the position it currently shows.
					mSelectedPosition = (Integer) ((Button) v).getTag();
					Log.d("VacuActivApp",
							String.format("selected position: %d", mSelectedPosition));
					fileDialog.showDialog();
				} catch (Exception e) {
				}
			}

		};

		onFileselectImage = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mSelectedPosition = (Integer) ((Button) v).getTag();
					Log.d("VacuActivApp",
							String.format("selected position: %d", mSelectedPosition));
					fileDialogImage.showDialog();
				} catch (Exception e) {
				}
			}

		};

		onSaveConfig = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mSelectedPosition = (Integer) ((Button) v).getTag();
					// The fields are looked up among the descendants of the save button's parent,
					// so the button must sit under the same parent as the four EditTexts.
					View l = (View) v.getParent();
					if (l != null) {
						EditText configKey = (EditText) l.findViewById(R.id.config_key);
						EditText configValue = (EditText) l.findViewById(R.id.config_value);
						EditText configImage = (EditText) l.findViewById(R.id.config_image);
						EditText configVideoName = (EditText) l.findViewById(R.id.config_videoname);
						DBConfigVideo dbConfigVideo = mConfigVideoAdapter.getItem(mSelectedPosition);

						// The entry is saved only when the item and all four fields exist;
						// otherwise the click does nothing.
						if (dbConfigVideo != null && configKey != null && configValue != null
								&& configImage != null && configVideoName != null) {
							dbConfigVideo.setKey(configKey.getText().toString());
							dbConfigVideo.setVideoPath(configValue.getText().toString());
							dbConfigVideo.setImagePath(configImage.getText().toString());
							dbConfigVideo.setVideoName(configVideoName.getText().toString());
							dbConfigVideo.getValue(); // Copies the JSON fields into the stored value
							dbConfigVideo.setGroup("VIDEO");
							mVacuActivAppCallback.getConfigManager().saveConfigItem(dbConfigVideo);
							mVacuActivAppCallback.getConfigManager().save();
							logConfigs();
						}
					}

				} catch (Exception e) {
					Log.e("VacuActivApp", String.format("SaveConfig %s", e.getMessage()));
					Toast.makeText(getActivity(), "ConfigFragment.onSaveConfig() " + e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}

		};

		// Removes the entry from the store first, then from the adapter. The adapter calls
		// notifyDataSetChanged, which rebinds the rows, so rows after the removed one get their
		// new, lower positions as tags.
		onDeleteConfig = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mSelectedPosition = (Integer) ((Button) v).getTag();
					DBConfigVideo dbConfigVideo = mConfigVideoAdapter.getItem(mSelectedPosition);
					if (dbConfigVideo != null) {
						mVacuActivAppCallback.getConfigManager().deleteConfigItem(dbConfigVideo);
						mConfigVideoAdapter.removeItem(mSelectedPosition);
						mSelectedPosition = -1;
					}
				} catch (Exception e) {
				}
			}

		};

		// KIOSK MODE UNPIN
		Button unpinButton = new Button(container.getContext());
		unpinButton.setText("Unpin");
		unpinButton.setTextColor(Color.RED);
		Params unpinButtonParams = new Params(mDesignScale);
		// The toolbar buttons are 70 units tall and placed side by side by their left padding:
		// unpin at 0 (110 wide), back at 110, add at 210 (180 wide), about at 380, Wi-Fi at 490
		// and remove admin at 660.
		unpinButtonParams.setSize(110, 70).setPadding(10)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
		fitLayout.addView(unpinButton, unpinButtonParams);
		unpinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVacuActivAppCallback.stopSwitchService();
				mVacuActivAppCallback.stopKioskMode();
			}

		});
		
		// ===============================
		// BACK
		// ===============================
		Button backButton = new Button(container.getContext());
		backButton.setText("back");
		Params Button2Params = new Params(mDesignScale);
		Button2Params.setSize(110, 70).setPadding(10).setPaddingLeft(110)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
		fitLayout.addView(backButton, Button2Params);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logConfigs();
				mVacuActivAppCallback.showScreenMain();
			}

		});

		// ===========================
		// NEW VIDEO BUTTON
		// ===========================
		Button button3 = new Button(container.getContext());
		button3.setText("add new video");

		Params Button3Params = new Params(mDesignScale);
		Button3Params.setSize(180, 70).setPadding(10).setPaddingLeft(210)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

		fitLayout.addView(button3, Button3Params);
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// View type 1 makes the adapter inflate the video row layout. The new entry lives
				// only in the adapter until its Save button is pressed.
				DBConfigVideo dbConfigVideo = new DBConfigVideo();
				dbConfigVideo.setViewType(1);
				mConfigVideoAdapter.addItem(dbConfigVideo);
			}

		});

		// ===========================
		// ABOUT
		// ===========================
		Button aboutButton = new Button(container.getContext());
		aboutButton.setText("About");

		Params aboutButtonParams = new Params(mDesignScale);
		aboutButtonParams.setSize(120, 70).setPadding(10).setPaddingLeft(380)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

		fitLayout.addView(aboutButton, aboutButtonParams);
		aboutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both strings stay empty if the package lookup throws. Only versionCode is put
				// into the message.
				String versionName = "";
				String versionCode = "";

				try {
					PackageInfo pInfo = getActivity().getPackageManager()
							.getPackageInfo(getActivity().getPackageName(), 0);
					versionName = pInfo.versionName;
					versionCode = Integer.toString(pInfo.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
				}

				String message = String
						.format("Apk version: %s\nSoftware deviceuid: %s\nDevice Hardware: %s\nDevice Software: %s\nCanbus Hardware Version: %d\nCanbus Software Version: %d\nCanbus Serial: %d\nDevice Manufacturer: %s\nDevice description: %s",
								versionCode,
								mVacuActivAppCallback.getDeviceUID(),
								mVacuActivAppCallback.getService().getDeviceHardwareFormat(false),
								mVacuActivAppCallback.getService().getDeviceSoftwareFormat(false),
								mVacuActivAppCallback.getService().getCanbusHardwareVersion(),
								mVacuActivAppCallback.getService().getCanbusSoftwareVersion(),
								mVacuActivAppCallback.getService().getCanbusSerialNumber(),
								mVacuActivAppCallback.getService().getDeviceManufacturer(),
								mVacuActivAppCallback.getService().getDeviceDescription());

				// The custom dialog left-aligns the multi-line content text.
				SweetAlertDialog sd = new CustomSweetAlertDialog(getActivity(),
						SweetAlertDialog.NORMAL_TYPE);
				sd.setTitleText("Vacu Activ");
				sd.setContentText(message);
				sd.show();

			}

		});

		// ===========================
		// WiFi
		// ===========================
		Button wifiButton = new Button(container.getContext());
		wifiButton.setText("Wi-Fi");

		Params wifiButtonParams = new Params(mDesignScale);
		wifiButtonParams.setSize(120, 70).setPadding(10).setPaddingLeft(490)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

		fitLayout.addView(wifiButton, wifiButtonParams);
		wifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system Wi-Fi settings screen by naming its component directly.
				Intent dialogIntent = new Intent("android.intent.action.MAIN", null);
				dialogIntent.addCategory("android.intent.category.LAUNCHER");
				dialogIntent.setComponent(new ComponentName("com.android.settings",
						"com.android.settings.wifi.WifiSettings"));
				startActivity(dialogIntent);
			}

		});

		// ===========================
		// Admin
		// ===========================
		Button removeAdminButton = new Button(container.getContext());
		removeAdminButton.setTextColor(Color.RED);
		removeAdminButton.setText("Remove admin");
		Params removeAdminParams = new Params(mDesignScale);
		removeAdminParams.setSize(250, 70).setPadding(10).setPaddingLeft(660)
				.addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);
		fitLayout.addView(removeAdminButton, removeAdminParams);
		removeAdminButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(
						Context.DEVICE_POLICY_SERVICE);
				ComponentName mAdminName = VAAdminDeviceReceiver
						.getComponentName(getActivity());

				// The admin is removed, and the toast shown, only when the receiver is currently
				// an active admin.
				if (mDPM.isAdminActive(mAdminName)) {
					mDPM.removeActiveAdmin(mAdminName);
					Toast.makeText(((Activity) mVacuActivAppCallback).getApplicationContext(),
							"Admin privileges has been deactivated", Toast.LENGTH_SHORT).show();

				}
			}

		});

		// VIDEOS LIST
		ListView listview = new ListView(container.getContext());
		Params listviewParams = new Params(mDesignScale);
		// Places the list 90 units from the top, below the toolbar. It is 800 wide and 70 shorter
		// than the landscape design height.
		listviewParams.setSize(800, Design.LANDSCAPE_DESIGN_HEIGHT - 70).setPadding(10)
				.setPaddingTop(90).addShapeRule(RelativeLayout.ALIGN_PARENT_TOP);

		fitLayout.addView(listview, listviewParams);

		mConfigVideoAdapter = new ConfigVideoAdapter(container.getContext());
		// Each stored entry is wrapped in a DBConfigVideo, which parses its JSON value into video,
		// image and name fields.
		ArrayList<DBConfig> l = mVacuActivAppCallback.getConfigManager().configGroupList("VIDEO");
		if (l != null)
			for (DBConfig c : l) {
				mConfigVideoAdapter.addItem(new DBConfigVideo(c));
			}

		listview.setAdapter(mConfigVideoAdapter);

		Utils.getSizeInPixels(42, rootView.getContext());
		Utils.getSizeInPixels(8, rootView.getContext());
		Utils.dp2px(getResources(), 24.0f);

		return rootView;
	}

	/**
	 * Keeps the DBConfigVideo rows in memory for the list view. addItem and removeItem notify the
	 * list so it redraws.
	 */
	private class ConfigVideoAdapter extends BaseAdapter {
		private ArrayList<DBConfigVideo> mItems = new ArrayList<DBConfigVideo>();
		private LayoutInflater mInflater;

		public ConfigVideoAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(final DBConfigVideo item) {
			mItems.add(item);
			notifyDataSetChanged();
		}

		public void removeItem(int position) {
			mItems.remove(position);
			notifyDataSetChanged();
		}

		/**
		 * ListView requires this value to be below getViewTypeCount, so every item's view type
		 * must be 0 or 1.
		 */
		@Override
		public int getItemViewType(int position) {
			return mItems.get(position).getViewType();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		/**
		 * Indices at or above the size are ignored. It does not notify the list, so callers call
		 * notifyDataSetChanged themselves.
		 */
		public void setItem(int i, DBConfigVideo item) {
			if (i < mItems.size())
				mItems.set(i, item);
		}

		@Override
		public DBConfigVideo getItem(int i) {
			return mItems.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a layout for the row's view type only when no recycled view is supplied, and
		 * caches the row's widgets in a ViewHolder stored as the view's tag. Because the view type
		 * is reported per item, a recycled view always has the matching layout. The text and the
		 * position tags are rebound on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			int itemviewtype = this.getItemViewType(position);

			if (v == null) {
				holder = new ViewHolder();

				// View type 1 is a video entry with file pickers, anything else a plain string entry
				if (itemviewtype == 1) {
					v = mInflater.inflate(R.layout.config_viewtype_file2, null);
					holder.fileButton = (Button) v.findViewById(R.id.config_fileselect);
					holder.fileButton.setOnClickListener(onFileselect);
					holder.fileImageButton = (Button) v
							.findViewById(R.id.config_fileselectimage);
					holder.fileImageButton.setOnClickListener(onFileselectImage);
					holder.editImage = (EditText) v.findViewById(R.id.config_image);
					holder.editVideoName = (EditText) v.findViewById(R.id.config_videoname);
				} else {
					v = mInflater.inflate(R.layout.config_viewtype_string, null);
				}

				holder.editKey = ((EditText) v.findViewById(R.id.config_key));
				holder.editValue = ((EditText) v.findViewById(R.id.config_value));

				holder.saveButton = (Button) v.findViewById(R.id.config_save);
				holder.saveButton.setOnClickListener(onSaveConfig);
				holder.deleteButton = (Button) v.findViewById(R.id.config_delete);
				holder.deleteButton.setOnClickListener(onDeleteConfig);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DBConfigVideo item = mItems.get(position);

			if (item != null) {
				holder.editKey.setText(item.getKey());
				// For video rows this raw JSON text is then replaced by the video path further
				// down.
				holder.editValue.setText(item.getValue());
				holder.saveButton.setTag(position);
				holder.deleteButton.setTag(position);

				if (itemviewtype == 1) {
					holder.fileButton.setTag(position);
					holder.fileImageButton.setTag(position);
					holder.editValue.setText(item.getVideoPath());
					holder.editImage.setText(item.getImagePath());
					holder.editVideoName.setText(item.getVideoName());
				}
			}
			return v;
		}

	}

	/**
	 * The file buttons and the image and name fields stay null for rows that are not view type 1.
	 */
	public static class ViewHolder {
		public Button fileButton;
		public Button fileImageButton;
		public Button saveButton;
		public Button deleteButton;
		public EditText editKey;
		public EditText editValue;
		public EditText editImage;
		public EditText editVideoName;
	}

	/**
	 * Creates both file pickers rooted at external storage. Each listener writes the chosen path
	 * into the row at mSelectedPosition and redraws the list. The redraw rebinds the visible rows
	 * from their items, so any unsaved typing in those rows is replaced by the stored values. An
	 * invalid position throws inside the try block and the selection is dropped.
	 */
	@Override
	public void onAttach(Activity activity) {
		File mPath = Environment.getExternalStorageDirectory();
		fileDialog = new FileDialog(activity, mPath);
		fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
			public void fileSelected(File file) {
				Log.d(getClass().getName(), "selected file " + file.toString());
				try {
					DBConfigVideo item = mConfigVideoAdapter.getItem(mSelectedPosition);
					item.setVideoPath(file.toString());
					mConfigVideoAdapter.setItem(mSelectedPosition, item);
					mConfigVideoAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		});

		fileDialogImage = new FileDialog(activity, mPath);
		fileDialogImage.addFileListener(new FileDialog.FileSelectedListener() {
			public void fileSelected(File file) {
				Log.d(getClass().getName(), "selected file " + file.toString());
				try {
					DBConfigVideo item = mConfigVideoAdapter.getItem(mSelectedPosition);
					item.setImagePath(file.toString());
					mConfigVideoAdapter.setItem(mSelectedPosition, item);
					mConfigVideoAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		});

		super.onAttach(activity);
	}

	/**
	 * Detaches both listeners so that file picks made after detaching no longer reach this
	 * fragment.
	 */
	@Override
	public void onDetach() {
		if (fileDialog != null) {
			fileDialog.removeFileListeners();
		}
		if (fileDialogImage != null) {
			fileDialogImage.removeFileListeners();
		}
		super.onDetach();
	}

	//
	// Custom Alert Dialog
	//
	public class CustomSweetAlertDialog extends SweetAlertDialog {
		private TextView mContentTextView;
		private TextView mTitleTextView;
		private View mDialogView;

		public CustomSweetAlertDialog(Context context, int alertType) {
			super(context, alertType);
		}

		/**
		 * After the base dialog has built its views, finds its content text view by the library's
		 * id and left-aligns it, so the lines of the About text start at the same edge.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
			// ===========================
			// TITLE
			// ===========================
			mTitleTextView = (TextView) findViewById(cn.pedant.SweetAlert.R.id.title_text);

			// ===========================
			// CONTENT TEXT
			// ===========================
			mContentTextView = (TextView) findViewById(cn.pedant.SweetAlert.R.id.content_text);
			mContentTextView.setGravity(Gravity.LEFT);
			mContentTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		}
	};

	/**
	 * Device connection events have no effect on this screen.
	 */
	@Override
	public void onConnectToDevice(VADevice dev) {

	}

	@Override
	public void onDisconnectDevice() {

	}
} // end ConfigFragment class
