/*
 * Connects the app to Google Fit: it asks for the activity recognition permission and the Fit
 * write scopes through a fragment, writes finished workout sessions, and can turn Fit off.
 * onObserverAttached must run before onCreate, because onCreate registers the permission launcher
 * on the registry it stores. On API 29 and up, enableGoogleFit needs that launcher, so it can only
 * run after onCreate. The launcher's result goes to the fragment saved weakly by enableGoogleFit:
 * a grant leads to the OAuth scope request, and a denial leads to a snackbar pointing to the app
 * settings.
 */
package com.tortevex.common.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.tortevex.common.R
import com.tortevex.core.util.ActivityResultObserver
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType.TYPE_ACTIVITY_SEGMENT
import com.google.android.gms.fitness.data.DataType.TYPE_WORKOUT_EXERCISE
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GoogleFitHelper @Inject constructor(
    private val context: Context
) : ActivityResultObserver {

    companion object {
        private const val TAG = "GoogleFitClient"
        /**
         * GoogleSignIn.requestPermissions delivers its result to the fragment under this code, so
         * the outcome of the scope request does not come back to this class.
         */
        const val REQUEST_GOOGLE_FIT_PERMISSIONS = 120
    }

    private lateinit var registry: ActivityResultRegistry
    private lateinit var permissionContract: ActivityResultLauncher<String>
    /**
     * A weak reference does not keep a destroyed fragment alive; if it has been collected, the
     * permission result is ignored. Reading it before enableGoogleFit throws because it is
     * lateinit.
     */
    private lateinit var fragment: WeakReference<Fragment>

    /**
     * These options grant write access to activity segments and workout exercises. The same
     * options drive the account lookup, the scope request and the hasPermissions check in
     * insertSession, so a data type added here is requested and checked everywhere.
     */
    private val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .addDataType(TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
        .addDataType(TYPE_WORKOUT_EXERCISE, FitnessOptions.ACCESS_WRITE)
        .build()

    private fun getAccount(
        context: Context,
        options: FitnessOptions = fitnessOptions
    ): GoogleSignInAccount =
        GoogleSignIn.getAccountForExtension(context, options)

    /**
     * The account comes from the injected context rather than from the fragment's context.
     */
    private fun requestOAuthScopes(
        fragment: Fragment,
        options: FitnessOptions = fitnessOptions
    ) =
        GoogleSignIn.requestPermissions(
            fragment, REQUEST_GOOGLE_FIT_PERMISSIONS, getAccount(context), options
        )

    /**
     * After a denial, this offers a shortcut to the system details screen for this app, where the
     * permission can be granted by hand.
     */
    private fun showSnackBarNavigateToSettings(fragment: Fragment) =
        Snackbar.make(
            fragment.requireView(),
            fragment.getString(R.string.permission_activity_recognition_open_settings),
            Snackbar.LENGTH_LONG
        )
            .setAction(fragment.getString(R.string.title_settings)) {
                val packageName: String = fragment.requireActivity().packageName
                val uri: Uri = Uri.fromParts("package", packageName, null)
                val intent: Intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    uri
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                fragment.startActivity(intent)
            }
            .show()

    /**
     * The outcome is only logged, and callers are not told whether Fit was disabled.
     */
    fun disableGoogleFit() {
        val account = getAccount(context)
        val task = Fitness.getConfigClient(context, account).disableFit()
        task.addOnSuccessListener {
            Log.i(TAG, "Google Fit has been disabled")
        }.addOnFailureListener {
            Log.e(TAG, "Failed to disable Google Fit")
            it.printStackTrace()
        }
    }

    /**
     * There are three paths. If the permission is held, the scopes are requested directly. If a
     * rationale should be shown, a snackbar appears and the permission is requested when OK is
     * tapped. Otherwise the permission is requested at once on API 29 and up, or below 29 the
     * scopes are requested directly, since activity recognition became a runtime permission in API
     * 29.
     */
    fun enableGoogleFit(fragment: Fragment) {
        this.fragment = WeakReference(fragment)
        // Check whether the activity recognition permission has been granted
        if (ContextCompat.checkSelfPermission(
                fragment.requireContext(),
                Manifest.permission.ACTIVITY_RECOGNITION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            requestOAuthScopes(fragment, fitnessOptions)
        } else {
            // If permissions not yet granted
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACTIVITY_RECOGNITION)) {
                Snackbar.make(
                    fragment.requireView(),
                    R.string.permission_activity_recognition_rationale,
                    Snackbar.LENGTH_LONG
                )
                    .setAction(R.string.ok) { view ->
                        view.removeCallbacks {}
                        // Below API 29, tapping OK starts nothing, so this path never reaches the
                        // scope request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            permissionContract.launch(Manifest.permission.ACTIVITY_RECOGNITION)
                        }
                    }
                    .show()
            } else {
                this.fragment = WeakReference(fragment)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissionContract.launch(Manifest.permission.ACTIVITY_RECOGNITION)
                } else {
                    requestOAuthScopes(fragment, fitnessOptions)
                }
            }
        }
    }

    /**
     * duration is in minutes and the session ends now; for duration 30, the start is 1,800,000 ms
     * before the end. A null activity throws at the !!.
     */
    fun insertSession(name: String, duration: Int, activity: String?) {
        val endTime = Date().time
        val startTime = endTime - duration * 60 * 1000

        val session = Session.Builder()
            .setName(name)
            .setStartTime(startTime, TimeUnit.MILLISECONDS)
            .setEndTime(endTime, TimeUnit.MILLISECONDS)
            .setActivity(activity!!)
            .setActiveTime(duration.toLong(), TimeUnit.MINUTES)
            .build()
        val sessionInsertRequest = SessionInsertRequest.Builder()
            .setSession(session)
            .build()

        val account = getAccount(context)
        // Without the granted scopes, the session is dropped without any log.
        if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            val task = Fitness.getSessionsClient(context, account)
                .insertSession(sessionInsertRequest)
            task.addOnSuccessListener {
                Log.i(TAG, "Session insert was successful!")
            }.addOnFailureListener { e: Exception ->
                Log.i(TAG, "There was a problem inserting the session: ${e.message}")
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The launcher is registered with the owner during onCreate, which the result API needs
        // before the owner reaches STARTED.
        permissionContract = registry.register(
            "g_fit_permissions",
            owner,
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            fragment.get()?.let { fragment ->
                when (isGranted) {
                    true -> requestOAuthScopes(fragment, fitnessOptions)
                    else -> showSnackBarNavigateToSettings(fragment)
                }
            }
        }
    }

    override fun onObserverAttached(registry: ActivityResultRegistry) {
        this.registry = registry
    }

    /**
     * After unregister the launcher cannot be launched, so enableGoogleFit must not be used on API
     * 29 and up once the owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        permissionContract.unregister()
    }
}
