/*
 * Fetches the public message as a background WorkManager job, saves it as JSON in the default
 * shared preferences under a fixed key, then posts it on the app event bus. A null body or any
 * exception ends the run with failure, so no retry is requested. The stored copy is replaced only
 * on success.
 */
package com.evnovan.targasystem.workers

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.evnovan.targasystem.repository.api.PublicRestClient
import com.evnovan.targasystem.repository.api.TSPublicNetwork
import com.evnovan.targasystem.utils.TSBus
import com.evnovan.targasystem.utils.TSLog
import com.google.gson.Gson

class PublicMessageWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "PublicMessageWorker"
    }

    private val publicNetwork: TSPublicNetwork = PublicRestClient().publicNetwork

    override suspend fun doWork(): Result {

        try {

            val response = publicNetwork.getPublicMessage()
            val result = response.body()

            if (result != null) {

                TSLog.d(TAG, result.toString())

                //gunakan tambahan fungsi KTX, agar nulis SharedPrefenrence bisa lebih sederhana !
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)

                // The KTX edit block applies the write asynchronously by default, and it is queued
                // before bus subscribers receive the event.
                sharedPrefs.edit {
                    putString("TS_PUBLIC_MESSAGE_OBJ", Gson().toJson(result))
                }

                TSBus.getInstance().post(result)
                return Result.success()

            } else
                return Result.failure()

        } catch (e: Exception) {
            TSLog.e(TAG, "doWork error.", e)
            return Result.failure()
        }
    }
}
