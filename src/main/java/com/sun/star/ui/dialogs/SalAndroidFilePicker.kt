/*
 * Keeps the state of a native file picker dialog, identified by a peer handle, in an
 * ExecuteRequest that native setters change. While execute is running, a registered receiver marks
 * the dialog as open, and changes to controls are broadcast to the UI with their control id.
 * execute either consumes a pending open URI or registers a receiver for UI changes, runs the
 * office service's execute, then unregisters and takes the result. Each UI broadcast replaces the
 * whole controller and tells native code on the main thread which control changed.
 */
package com.sun.star.ui.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

import openoffice.android.AppHost
import openoffice.android.OfficeApplication

import app.filepicker.ExecuteRequest

import org.apache.openoffice.android.OpenOfficeService

@Keep
@Suppress("unused")
class SalAndroidFilePicker(
	private val peer: Long
) {

	/**
	 * Replaced wholesale by UI broadcasts and by the execute result, so references taken earlier
	 * become stale.
	 */
	private var controller = ExecuteRequest()

	/**
	 * Non-null only while execute is running, and it doubles as the flag for whether change
	 * broadcasts are sent.
	 */
	private var receiver: BroadcastReceiver? = null

	companion object {
		const val FILE_PICKER_PERMISSION = "com.cyletix.permission.FILE_PICKER"
		const val FILE_PICKER_NATIVE_CHANGED = "aoo.android.FILE_PICKER_NATIVE_CHANGED"
		const val FILE_PICKER_UI_CHANGED = "aoo.android.FILE_PICKER_UI_CHANGED"
		const val FILE_PICKER_KEY_DATA = "aoo.android.FILE_PICKER_KEY_DATA"
		const val FILE_PICKER_KEY_CONTROL_ID = "aoo.android.FILE_PICKER_KEY_CONTROL_ID"
	}

	/**
	 * Outside execute this does nothing. Inside, the broadcast carries the whole controller, is
	 * limited to this package and requires the picker permission.
	 */
	private fun notifyControlChanged(controlId: Short) {
		if (receiver != null) {
			val intent = Intent(FILE_PICKER_NATIVE_CHANGED).apply {
				setPackage(AppHost.companion.getInstance().getPackageName())
				putExtra(FILE_PICKER_KEY_DATA, controller)
				putExtra(FILE_PICKER_KEY_CONTROL_ID, controlId)
			}
			AppHost.companion.getInstance().sendBroadcast(intent, FILE_PICKER_PERMISSION)
		}
	}

	@Suppress("UNUSED_PARAMETER")
	fun addCustomControl(controlId: Short, label: String) {
		controller.getCheckBoxControl(controlId).label = label
		notifyControlChanged(controlId)
	}

	fun appendFilter(title: String, filter: String) {
		controller.filterTitles.add(title)
		controller.filterPatterns.add(filter)
		notifyControlChanged(3)
	}

	@Suppress("NON_TAIL_RECURSIVE_CALL")
	fun cancel() {
	}

	fun enableControl(controlId: Short, enable: Boolean) {
		controller.getCheckBoxControl(controlId).enable = enable
		notifyControlChanged(controlId)
	}

	fun execute(): Short {
		// A pending open URI answers the dialog at once with result 1 and no UI. It is cleared so
		// it is used only once.
		val uri = OpenOfficeService.getInstance().nextOpenUri
		if (uri != null) {
			controller.results.add(uri.toString())
			OpenOfficeService.getInstance().nextOpenUri = null
			return 1
		}
		// The !! throws if a broadcast lacks the data extra. An id of 0 is used when the control
		// id extra is missing.
		receiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				controller = intent.getParcelableExtra<ExecuteRequest>(FILE_PICKER_KEY_DATA)!!
				val controlId = intent.getShortExtra(FILE_PICKER_KEY_CONTROL_ID, 0)
				OpenOfficeService.getInstance().postMainThread {
					controlStateChanged(peer, controlId)
				}
			}

		}
		// API 33 and later require an explicit export flag. The receiver is exported but guarded
		// by the picker permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AppHost.companion.getInstance().registerReceiver(receiver, IntentFilter(FILE_PICKER_UI_CHANGED),
				FILE_PICKER_PERMISSION, Handler(Looper.getMainLooper()), Context.RECEIVER_EXPORTED)
		} else {
			AppHost.companion.getInstance().registerReceiver(receiver, IntentFilter(FILE_PICKER_UI_CHANGED),
				FILE_PICKER_PERMISSION, Handler(Looper.getMainLooper())
			)
		}
		// The receiver is unregistered right after this returns, so UI changes only reach the
		// picker while this call is in progress.
		val result = OfficeApplication.getInstance().getOfficeService().execute(controller)
		AppHost.companion.getInstance().unregisterReceiver(receiver)
		receiver = null
		// On null, 0 is returned and the controller keeps whatever the last UI broadcast left in
		// it.
		if (result != null) {
			controller = result
			return 1
		} else {
			return 0
		}
	}

	private external fun controlStateChanged(peer: Long, controlId: Short)

	/**
	 * controlAction is ignored, and the checkbox state is returned.
	 */
	fun getBooleanValue(controlId: Short, @Suppress("UNUSED_PARAMETER") controlAction: Short) =
		controller.getCheckBoxControl(controlId).checked

	var currentFilter: String
		get() = controller.getCurrentFilter()
		set(filter) {
			controller.setCurrentFilter(filter)
		}

	var displayDirectory: String
		get() = controller.getDisplayDirectory()
		set(directory) {
			controller.setDisplayDirectory(directory)
		}

	/**
	 * Returns a copy of the results in the order they were stored, including a URI taken from
	 * nextOpenUri.
	 */
	val files: Array<String>
		get() = controller.results.toTypedArray()

	fun getLabel(controlId: Short) = controller.getCheckBoxControl(controlId).label

	fun setDefaultName(name: String) {
		controller.setDefaultName(name)
		notifyControlChanged(5)
	}

	/**
	 * This and the other mode and title setters only store values, and send no broadcast, so an
	 * open UI does not see them.
	 */
	fun setImageMode(image: Boolean) {
		controller.setImageMode(image)
	}

	fun setLabel(controlId: Short, label: String) {
		controller.getCheckBoxControl(controlId).setLabel(label)
		notifyControlChanged(controlId)
	}

	fun setMultiSelectionMode(multi: Boolean) {
		controller.setMultiSelectionMode(multi)
	}

	fun setSavingMode(save: Boolean) {
		controller.setSavingMode(save)
	}

	fun setTitle(title: String) {
		controller.setTitle(title)
	}

	/**
	 * controlAction is ignored, and the value always sets the checkbox's checked state.
	 */
	@Suppress("UNUSED_PARAMETER")
	fun setValue(controlId: Short, controlAction: Short, value: Boolean) {
		controller.getCheckBoxControl(controlId).setChecked(value)
		notifyControlChanged(controlId)
	}

	fun setVideoMode(video: Boolean) {
		controller.setVideoMode(video)
	}

}
