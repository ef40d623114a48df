/*
 * Connects the app to Google Fit. It obtains the activity-recognition runtime permission and the
 * Fit OAuth scopes, records finished workouts as Fit sessions with calorie and heart-point data,
 * and can turn the Fit link off. Runtime permission results arrive through a launcher that
 * onCreate registers on the registry handed in by onObserverAttached. So onObserverAttached must
 * run before onCreate, and enableGoogleFit must not launch a request before onCreate. The fragment
 * given to enableGoogleFit is held weakly so the permission callback can go on to the OAuth
 * request or the settings snackbar, and every permission outcome is also emitted on
 * permissionsGranted.
 */
package com.tortevex.core.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.tortevex.core.R
import com.tortevex.core.data.entity.getTitle
import com.tortevex.fitify.data.entity.workout.Workout
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

class GoogleFitHelper @Inject constructor(
	@ApplicationContext val context: Context,
	private val fitnessOptions: FitnessOptions,
) : ActivityResultObserver {

	/**
	 * Assigned only in onCreate; touching it earlier throws because it is lateinit.
	 */
	private lateinit var permissionContract: ActivityResultLauncher<String>
	private lateinit var registry: ActivityResultRegistry
	/**
	 * Set by enableGoogleFit and read by the permission callback, which does nothing further once
	 * the fragment has been collected.
	 */
	private lateinit var fragment: WeakReference<Fragment>
	/**
	 * The single buffer slot lets tryEmit from non-suspending callbacks hand a result to a slow
	 * collector; with no replay, a value emitted while nobody collects is lost.
	 */
	var permissionsGranted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

	open class GoogleFitException(message: String?, cause: Exception? = null) : Exception(message, cause)

	class GoogleFitPermissionException(cause: Exception? = null) :
		GoogleFitException("User does not have permissions", cause)

	/**
	 * Returns the account that carries the scopes of the given options, which default to the
	 * injected ones.
	 */
	private fun getAccount(context: Context, fitnessOptions: FitnessOptions = this.fitnessOptions): GoogleSignInAccount =
		GoogleSignIn.getAccountForExtension(context, fitnessOptions)

	/**
	 * Starts the Google consent screen; its result goes to the fragment under
	 * REQUEST_GOOGLE_FIT_PERMISSIONS, not back into this class.
	 */
	private fun requestOAuthScopes(
		fragment: Fragment,
		fitnessOptions: FitnessOptions = this.fitnessOptions,
	) {
		GoogleSignIn.requestPermissions(
			fragment,
			REQUEST_GOOGLE_FIT_PERMISSIONS,
			getAccount(context),
			fitnessOptions
		)
	}

	/**
	 * Shown after the runtime permission is denied; its action opens this app's system details
	 * page, where the permission can be granted by hand.
	 */
	private fun showSnackBarNavigateToSettings(fragment: Fragment) {
		Snackbar
			.make(
				fragment.requireView(),
				fragment.getString(R.string.permission_activity_recognition_open_settings),
				Snackbar.LENGTH_LONG
			)
			.setAction(fragment.getString(R.string.title_settings)) {
				val intent = Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", fragment.requireActivity().packageName, null)
				).apply {
					addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				}
				fragment.startActivity(intent)
			}
			.show()
	}

	/**
	 * Suspends until disableFit finishes; a failure is only logged, so the caller cannot tell it
	 * apart from success.
	 */
	suspend fun disableGoogleFit() {
		val account = getAccount(context)
		// Resumes once the task completes, whether it succeeded or failed
		suspendCoroutine<Unit> { continuation ->
			Fitness.getConfigClient(context, account).disableFit()
				.addOnSuccessListener {
					Timber.i("Google Fit has been disabled")
				}
				.addOnFailureListener { exception ->
					Timber.e(exception)
				}
				.addOnCompleteListener {
					continuation.resume(Unit)
				}
		}
	}

	/**
	 * Takes one of three paths: if the permission is already granted it goes straight to OAuth; if
	 * a rationale is due it shows a snackbar whose OK button starts the request; otherwise it asks
	 * for the permission on Android Q and later. Below Q, ACTIVITY_RECOGNITION is not a runtime
	 * permission, so the code goes straight to OAuth.
	 */
	fun enableGoogleFit(fragment: Fragment) {
		this.fragment = WeakReference(fragment)
		if (ContextCompat.checkSelfPermission(
				fragment.requireContext(),
				Manifest.permission.ACTIVITY_RECOGNITION
			)
			== PackageManager.PERMISSION_GRANTED
		) {
			requestOAuthScopes(fragment, fitnessOptions)
		} else if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACTIVITY_RECOGNITION)) {
			val snackbar = Snackbar.make(
				fragment.requireView(),
				R.string.permission_activity_recognition_rationale,
				Snackbar.LENGTH_LONG
			)
			snackbar.setAction(R.string.ok) {
				it.removeCallbacks {  }
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					permissionContract.launch(Manifest.permission.ACTIVITY_RECOGNITION)
				}
			}
			// Tapping OK also dismisses the snackbar, so false is emitted before the permission
			// dialog's own result is emitted.
			snackbar.addCallback(object : Snackbar.Callback() {
				override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
					permissionsGranted.tryEmit(false)
				}
			})
			snackbar.show()
		} else {
			this.fragment = WeakReference(fragment)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				permissionContract.launch(Manifest.permission.ACTIVITY_RECOGNITION)
			} else {
				requestOAuthScopes(fragment, fitnessOptions)
			}
		}
	}

	fun getGrantedScopes(): Set<Scope> {
		return getAccount(context).grantedScopes
	}

	/**
	 * Checked against weightOptions alone, so it is true only when the account holds both read and
	 * write weight access.
	 */
	val hasWeightPermission: Boolean
		get() {
			val account = getAccount(context, weightOptions)
			return GoogleSignIn.hasPermissions(account, weightOptions)
		}

	/**
	 * Throws before sending anything if the main Fit permissions are missing; the insert itself
	 * runs asynchronously and its failure is only logged.
	 */
	@Throws(GoogleFitPermissionException::class)
	fun insertSession(
		workout: Workout,
		sessionId: String,
		calories: Int,
		realDurationSec: Int,
		intensity: Float = 1f,
	) {
		// Both ends are whole minutes. For example, at 10:05:42 the end becomes 10:05:00;
		// realDurationSec 150 gives 150/60 = 2 minutes, so the start is 10:03:00, and 30 seconds
		// is raised to 60, which gives one minute. The active time set below keeps the unrounded
		// seconds.
		val endTimestamp = Date().time / 60000 * 60000
		// at least one minute in session
		val startTimestamp = endTimestamp - max(realDurationSec, 60) / 60 * 60000

		Timber.i("Real duration: %s s", realDurationSec)
		Timber.i(
			"Rounded duration: %s - %s (%s s)",
			startTimestamp,
			endTimestamp,
			(endTimestamp - startTimestamp) / 1000
		)
		Timber.i("Calories: %s", calories)
		Timber.i("Intensity: %s", intensity)

		Timber.i("Activity: %s", workout.getGoogleFitActivity())

		// Create a session with metadata about the activity.
		val session = Session.Builder()
			.setName(workout.getTitle(context))
			.setIdentifier(sessionId)
			.setActivity(workout.getGoogleFitActivity())
			.setStartTime(startTimestamp, TimeUnit.MILLISECONDS)
			.setEndTime(endTimestamp, TimeUnit.MILLISECONDS)
			.setActiveTime(realDurationSec.toLong(), TimeUnit.SECONDS)
			.build()

		// Build a session insert request
		val insertRequest = SessionInsertRequest.Builder()
			.setSession(session)

		// If building the calorie data throws IllegalStateException, the session is still
		// inserted, with heart points but no calories.
		try {
			val calorieDataSource = DataSource.Builder()
				.setAppPackageName(context)
				.setDataType(DataType.TYPE_CALORIES_EXPENDED)
				.setType(DataSource.TYPE_DERIVED)
				.build()
			val calorieDataPoint = DataPoint.builder(calorieDataSource)
				.setTimeInterval(startTimestamp, endTimestamp, TimeUnit.MILLISECONDS)
				.setField(Field.FIELD_CALORIES, calories.toFloat())
				.build()
			val calorieDataSet = DataSet.builder(calorieDataSource)
				.add(calorieDataPoint)
				.build()
			insertRequest.addDataSet(calorieDataSet)
		} catch (e: IllegalStateException) {
			Timber.e(e)
		}

		// Create a heart point data source.
		val heartPointDataSource = DataSource.Builder()
			.setAppPackageName(context)
			.setDataType(DataType.TYPE_HEART_POINTS)
			.setType(DataSource.TYPE_DERIVED)
			.build()

		// Create the data point for inserting heart points.
		val heartPointDataPoint = DataPoint.builder(heartPointDataSource)
			.setTimeInterval(startTimestamp, endTimestamp, TimeUnit.MILLISECONDS)
			.setField(Field.FIELD_INTENSITY, intensity)
			.build()

		// A single point spans the whole rounded session and carries the given intensity.
		val heartPointDataSet = DataSet.builder(heartPointDataSource)
			.add(heartPointDataPoint)
			.build()

		insertRequest.addDataSet(heartPointDataSet)

		// Then, insert the session and its data
		Timber.i("Inserting the session in the History API")
		// Uses the same account and options that the permission check on the next line tests.
		val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)

		if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
			Fitness.getSessionsClient(context, account)
				.insertSession(insertRequest.build())
				.addOnSuccessListener {
					Timber.i("Session insert was successful!")
				}
				.addOnFailureListener { exception ->
					Timber.e(
						GoogleFitException(
							"There was a problem inserting the session",
							exception
						)
					)
				}
		} else {
			// User does not have permissions
			throw GoogleFitPermissionException()
		}
	}

	/**
	 * Needs registry to be set by onObserverAttached first. The callback first emits the result
	 * and then, if the fragment still exists, either asks for OAuth scopes or points the user to
	 * the settings.
	 */
	override fun onCreate(owner: LifecycleOwner) {
		super.onCreate(owner)
		permissionContract =
			registry.register(
				"g_fit_permissions",
				owner,
				ActivityResultContracts.RequestPermission()
			) { granted ->
				permissionsGranted.tryEmit(granted)
				fragment.get()?.let { fragment ->
					if (granted) {
						requestOAuthScopes(fragment)
					} else {
						showSnackBarNavigateToSettings(fragment)
					}
				}
			}
	}

	override fun onDestroy(owner: LifecycleOwner) {
		super.onDestroy(owner)
		// Frees the "g_fit_permissions" key so that a later onCreate can register it again.
		permissionContract.unregister()
	}

	override fun onObserverAttached(registry: ActivityResultRegistry) {
		this.registry = registry
	}

	companion object {
		/**
		 * Request code that the fragment sees when the OAuth consent result comes back.
		 */
		const val REQUEST_GOOGLE_FIT_PERMISSIONS = 120
	}

	/**
	 * Weight access is kept out of the injected options; it is checked by hasWeightPermission and
	 * requested only through requestWeightScope.
	 */
	private val weightOptions = FitnessOptions.builder()
		.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
		.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
		.build()

	fun requestWeightScope(fragment: Fragment) {
		requestOAuthScopes(fragment, weightOptions)
	}

}
