/*
 * Wraps RxPermissions requests together with the dialogs shown around them, and checks whether
 * location services are on. requestPermissionsWithRationale subscribes a PermissionResultObserver,
 * which uses mainHandler, showMessageDialog and showPermissionLackDialog from this class.
 * ensureLocationEnabled first checks the GPS and network providers and shows a settings prompt
 * when both are off. Otherwise it requests LOCATION_PERMISSIONS and shows
 * showLocationPermissionDialog on any denial. Every dialog here is non-cancelable, so one of its
 * buttons must be pressed to leave it.
 */
package com.zalveren.library.commonlibrary.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalveren.library.commonlibrary.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class PermissionUtils {
	/**
	 * Ready-made permission groups for the request methods; the combined groups repeat the single
	 * groups in the same order.
	 */
	public static final String[] CALL_PHONE_PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};
	public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
	public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] LOCATION_STORAGE_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
	public static final String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};
	public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	public static final String[] CAMERA_STORAGE_AUDIO_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};


	public interface PermissionCallback {
		void onGranted();

		void onFailed();
	}


	/**
	 * A handler on the main looper, created when the class loads and used by
	 * PermissionResultObserver to deliver grants on the UI thread.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 是否需要向用户解释权限用途
	 */
	public static Observable<Boolean> requestPermissions(FragmentActivity activity, String... permission) {
		// This only asks RxPermissions whether a rationale should be shown for the permissions;
		// ensurePermissions is the method that prompts.
		return new RxPermissions(activity).shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * The negative button runs the caller's listener, while the positive button opens the app
	 * details settings through AppUtils and reports nothing back.
	 */
	static void showPermissionLackDialog(final Context context, DialogInterface.OnClickListener jwClickListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.base_prompt_message)
				.setMessage(R.string.base_permission_lack)
				.setCancelable(false)
				.setNegativeButton(R.string.base_cancel, jwClickListener)
				.setPositiveButton(R.string.base_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppUtils.openAppDetailsSettings(context);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 判断gps是否开启
	 *
	 * @return true 表示开启
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked here; isLocationEnabled also accepts network location.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static Observable<Boolean> ensurePermissions(FragmentActivity activity, String... permission) {
		// RxPermissions.request emits one boolean, and it is true only when every listed
		// permission is granted.
		return new RxPermissions(activity).request(permission);
	}

	public static void requestPermissionsWithRationale(FragmentActivity activity, String[] permission, String description, PermissionCallback callback) {
		// requestEachCombined merges the array into one Permission result, so the observer decides
		// once for the whole group.
		new RxPermissions(activity).requestEachCombined(permission)
				.subscribe(new PermissionResultObserver(callback, activity, description, permission));
	}

	public static void showMessageDialog(final Context context, String title, String message, DialogInterface.OnClickListener jwClickListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.base_ok, jwClickListener)
				.create();
		alertDialog.show();
	}

	/**
	 * @return true是GPS或网络定位开启，false则为关闭
	 */
	public static boolean isLocationEnabled(Context context) {
		boolean enable = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Location counts as on if either provider is on, so network-only location passes.
		enable = gpsEnabled || networkEnabled;

		return enable;
	}

	/**
	 * 手机打开 设置-位置信息 (将位置服务打开
	 */
	public static void showLocationServiceDialog(final Context context, final PermissionCallback callback) {
		// Only the cancel button calls callback.onFailed; the settings button reports nothing, so
		// the caller hears nothing further after it.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("手机未开启位置服务")
				.setCancelable(false)
				.setMessage("请在 设置-位置信息 (将位置服务打开))")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFailed();
					}
				})
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// NEW_TASK lets this start from a context that isn't an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException ex) {
							// Location settings not found, fall back to the general settings
							intent.setAction(Settings.ACTION_SETTINGS);
							// If even the general settings screen can't be opened, the error is
							// only printed and the callback isn't called.
							try {
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).create();
		alertDialog.show();
	}

	public static void ensureLocationEnabled(final FragmentActivity activity, final PermissionCallback callback) {
		// The services check comes first because a permission grant is of no use while both
		// location providers are off.
		boolean locationEnabled = PermissionUtils.isLocationEnabled(activity);
		if (!locationEnabled) {
			// 位置服务未开启, 提示去设置
			showLocationServiceDialog(activity, callback);
		} else {
			// 获取定位权限
			new RxPermissions(activity).requestEachCombined(LOCATION_PERMISSIONS)
					.subscribe(new Consumer<Permission>() {
						@Override
						public void accept(Permission permission) throws Exception {
							// Both denial branches show the same settings dialog, so a temporary
							// denial and a permanent one end the same way for the caller.
							if (permission.granted) {
								// `permission.name` is granted !
								callback.onGranted();
							} else if (permission.shouldShowRequestPermissionRationale) {
								// Denied permission without ask never again
								showLocationPermissionDialog(activity, callback);
							} else {
								// Denied permission with ask never again
								// Need to go to the settings
								showLocationPermissionDialog(activity, callback);
							}
						}
					});
		}
	}

	public static void ensureLocationEnabled(final Fragment fragment, final PermissionCallback callback) {
		// The fragment's context is used for the check and for the dialogs, while RxPermissions is
		// bound to the fragment itself.
		boolean locationEnabled = PermissionUtils.isLocationEnabled(fragment.getContext());
		if (!locationEnabled) {
			// 位置服务未开启, 提示去设置
			showLocationServiceDialog(fragment.getContext(), callback);
		} else {
			// 获取定位权限
			new RxPermissions(fragment).requestEachCombined(LOCATION_PERMISSIONS)
					.subscribe(new Consumer<Permission>() {
						@Override
						public void accept(Permission permission) throws Exception {
							if (permission.granted) {
								// `permission.name` is granted !
								callback.onGranted();
							} else if (permission.shouldShowRequestPermissionRationale) {
								// Denied permission without ask never again
								showLocationPermissionDialog(fragment.getContext(), callback);
							} else {
								// Denied permission with ask never again
								// Need to go to the settings
								showLocationPermissionDialog(fragment.getContext(), callback);
							}
						}
					});
		}
	}

	/**
	 * 定位权限提示
	 */
	public static void showLocationPermissionDialog(final Context context, final PermissionCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("手机已关闭位置权限");
		builder.setMessage("请在 设置-应用权限 (将位置权限打开))");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// onFailed is reported before the settings screen opens, so the caller treats this
				// path as a failure even if the user grants the permission there.
				callback.onFailed();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= 9) {
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					// The package URI opens this app's own details page, where its permissions can
					// be changed.
					intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				} else if (Build.VERSION.SDK_INT <= 8) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
				}
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onFailed();
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
}
