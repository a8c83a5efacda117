/*
 * Login form for one portal, whose name, host and port arrive as fragment arguments and build a
 * PortalClient. A login tap disables the inputs and calls loginUser in a coroutine tied to the
 * view. processLoginResult then completes the login, shows an error, or switches the form to
 * change-password mode when the user's active value is -1. A completed login, direct or after a
 * password change, goes through doSuccessOperation: it stores the token in default shared
 * preferences, hands it to CoreActivity and CommonResources, and swaps the visible fragment.
 * changeCurrentConnection lets the host activity point the form at another portal afterwards.
 */
package com.evnovan.targasystem.fragments.pages

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.evnovan.targasystem.CoreActivity
import com.evnovan.targasystem.R
import com.evnovan.targasystem.databinding.FragmentLoginBinding
import com.evnovan.targasystem.repository.api.PortalAPI
import com.evnovan.targasystem.repository.api.PortalClient
import com.evnovan.targasystem.repository.models.ChangePasswordBody
import com.evnovan.targasystem.repository.models.LoginBody
import com.evnovan.targasystem.repository.models.TokenInfo
import com.evnovan.targasystem.utils.CommonResources
import com.evnovan.targasystem.utils.TSLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.Locale

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val PORTAL_NAME = "TARGASYSTEM_PORTAL_NAME"
private const val PORTAL_HOST = "TARGASYSTEM_PORTAL_HOST"
private const val PORTAL_PORT = "TARGASYSTEM_PORTAL_PORT"

class LoginFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so it is usable only while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Current state of each eye toggle; every tap flips it and picks the matching transformation
     * method.
     */
    private var showPasswordPlainText: Boolean = false
    private var showChangePasswordPlainText: Boolean = false

    private var name: String = ""
    private var url: String = ""
    private var port: Int = 0

    /**
     * Null when the fragment has no arguments; the login and change-password coroutines then
     * return without sending a request.
     */
    private var portalClient: PortalClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = arguments
        if (extras != null) {
            name = extras.getString(PORTAL_NAME)!!
            url = extras.getString(PORTAL_HOST)!!
            port = extras.getInt(PORTAL_PORT)

            val service = PortalAPI(url, port)
            portalClient = service.apiClient
        }
    }

    private fun saveTokenInfoToShared(tokenInfo: TokenInfo) {
        // Saves the whole TokenInfo as JSON plus the username. onViewCreated reads
        // last_logged_in_user back to prefill the username field. apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("token_info_tsportal", Gson().toJson(tokenInfo))
            .putString("last_logged_in_user", tokenInfo.user.username)
            .apply()
    }

    /**
     * Change the portal connection for this login form
     */
    fun changeCurrentConnection(name: String, url: String, port: Int) {
        this.name = name
        this.url = url
        this.port = port

        portalClient = PortalAPI(url, port).apiClient
        // binding throws if the view is gone, so call this only between onCreateView and
        // onDestroyView.
        binding.txtPlantName.text = this.name
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment stops holding the destroyed view hierarchy; from here on,
        // binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this.activity as CoreActivity).setNomeImpiantoOnTitle()
        binding.txtPlantName.text = name

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The empty default applies when no one has logged in yet; the field is filled either way.
        val lastUser = prefs.getString("last_logged_in_user", "")
        if (lastUser != null) {
            binding.txtLoginUsername.setText(lastUser)
        }

        // Button "Login"
        binding.btnLogin.setOnClickListener {
            val username = binding.txtLoginUsername.text.toString()
            val password = binding.txtLoginPassword.text.toString()
            TSLog.d(TAG, "Login request, username=${binding.txtLoginUsername.text}")
            // With an empty username or password the tap does nothing, not even an error message.
            if (username.isNotEmpty() && password.isNotEmpty()) {
                setErrorMessage(View.GONE, "")

                binding.loginProgressBar.visibility = View.VISIBLE
                binding.txtLoginUsername.isEnabled = false
                binding.txtLoginPassword.isEnabled = false
                binding.btnLogin.isEnabled = false

                // Launch a coroutine to perform network operations
                viewLifecycleOwner.lifecycleScope.launch {
                    val client = portalClient ?: return@launch

                    try {
                        val result = client.loginUser(LoginBody(username, password))
                        processLoginResult(result)
                    } catch (ex: Exception) {
                        TSLog.d(
                            TAG, "Login error message=" + ex.message +
                                    ".\nstack=" + ex.stackTraceToString()
                        )
                        // Shows the attempted host and port; for example, host h and port 8443
                        // append " h:8443". A url without the fixed domain substring (compared
                        // case-insensitively) gets an extra certificate or DNS line.
                        var err = resources.getString(R.string.login_error_connection) + " $url:$port"
                        if (!url.contains("targasystem.it", true)) {
                            err += "\nCertificato invalido oppure DNS invalido."
                        }
                        setErrorMessage(View.VISIBLE, err)

                        // Inputs are re-enabled here only on exception; for any reply,
                        // processLoginResult does it.
                        binding.loginProgressBar.visibility = View.GONE
                        binding.txtLoginUsername.isEnabled = true
                        binding.txtLoginPassword.isEnabled = true
                        binding.btnLogin.isEnabled = true
                    }
                }
            }
        }

        // Allow performing click on pressing "enter key"
        binding.txtLoginPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The keyboard's Done key runs the same handler as the button; returning true
                // consumes the action.
                binding.btnLogin.performClick()
                true
            } else {
                false
            }
        }
        binding.txtChangepasswordRepeat.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The change-password button's handler is set only in showChangePassword, so
                // before that this click does nothing.
                binding.btnChangePassword.performClick()
                true
            } else {
                false
            }
        }

        binding.btnShowPassword.setOnClickListener {
            showPasswordPlainText = !showPasswordPlainText
            if (showPasswordPlainText) {
                // Plain text while the flag is set. setSelection puts the cursor back after the
                // last character once the transformation changes.
                binding.txtLoginPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                binding.txtLoginPassword.setSelection(binding.txtLoginPassword.text.toString().length)
            } else {
                binding.txtLoginPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.txtLoginPassword.setSelection(binding.txtLoginPassword.text.toString().length)
            }
        }

        binding.btnShowChangePassword.setOnClickListener {
            showChangePasswordPlainText = !showChangePasswordPlainText
            if (showChangePasswordPlainText) {
                binding.txtChangepassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                binding.txtChangepassword.setSelection(binding.txtChangepassword.text.toString().length)
            } else {
                binding.txtChangepassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.txtChangepassword.setSelection(binding.txtChangepassword.text.toString().length)
            }
        }
    }

    /**
     * Shared by all error paths; View.GONE with an empty string clears any earlier message.
     */
    private fun setErrorMessage(visibility: Int, error: String) {
        binding.txtLoginErrorMessage.visibility = visibility
        binding.txtLoginErrorMessage.text = error
    }

    /**
     * Used both by a regular login and by a successful password change, each time with the
     * TokenInfo from the login reply.
     */
    private fun doSuccessOperation(data: TokenInfo) {
        saveTokenInfoToShared(data)
        val act = this.activity as CoreActivity
        act.tokenInfo = data

        CommonResources.username = data.user.username
        CommonResources.group = data.user.group

        // The flag is consumed, so only this login jumps to the history menu and later logins land
        // on the main menu.
        if (act.goToSearchAfterLogin) {
            act.goToSearchAfterLogin = false
            act.changeVisibleFragment(R.id.menu_history)
        } else {
            act.changeVisibleFragment(R.id.menu_principale)
        }
    }

    private fun processLoginResult(result: Response<TokenInfo>) {
        // Re-enabled before the reply is examined, so every outcome leaves the form usable again.
        binding.loginProgressBar.visibility = View.GONE
        binding.txtLoginUsername.isEnabled = true
        binding.txtLoginPassword.isEnabled = true
        binding.btnLogin.isEnabled = true

        // Process response of remote login request
        if (result.isSuccessful && result.body() != null) {
            val data = result.body()!!
            // Regular login
            if (data.user.active != null && data.user.active!! > 0 &&
                data.user.username != null && data.user.group_id != null && data.user.group != null
            ) {
                TSLog.d(TAG, "Logged in.\n$data")
                doSuccessOperation(data)
            }
            // User not valid, disabled or needs to change password
            else {
                TSLog.d(TAG, "Error login. User not valid or deactivated.\n$data")

                // 0 marks a disabled user and -1 one who must change password; any other value,
                // including null, gives the generic failure.
                when (data.user.active) {
                    0 -> {
                        val err = resources.getString(R.string.login_error_disabled)
                        setErrorMessage(View.VISIBLE, err)
                    }
                    -1 -> showChangePassword(data)
                    else -> {
                        val err = resources.getString(R.string.login_error_failed)
                        setErrorMessage(View.VISIBLE, err)
                    }
                }
            }
        } else {
            // Login failed
            var errMessage = resources.getString(R.string.login_error_failed)
            // For a non-2xx reply the error body is parsed as TokenInfo, and its message replaces
            // the generic text when parsing yields an object.
            try {
                val tokenInfoType = object : TypeToken<TokenInfo>() {}.type
                val error: TokenInfo? = Gson().fromJson(result.errorBody()?.charStream(), tokenInfoType)
                TSLog.d(TAG, "Error LogIn. HTTP status [400..500]. Error body:\n$error")
                if (error != null) {
                    // Capitalizes only the first character, using Italian rules; for example "abc"
                    // becomes "Abc", and an empty message stays empty.
                    var capitalized = error.message
                    if (error.message.isNotEmpty()) {
                        val head = error.message[0]
                        capitalized = head.toString()

                        if (head.isLowerCase()) {
                            capitalized = head.titlecase(Locale.ITALY)
                        }
                        capitalized += error.message.substring(1)
                    }
                    errMessage = capitalized
                }
            } catch (e: Exception) {
                TSLog.e(TAG, "Error while converting error response body", e)
            } finally {
                // Runs on every path, so the generic text is shown when parsing throws or returns
                // null.
                setErrorMessage(View.VISIBLE, errMessage)
            }
        }
    }

    private fun showChangePassword(data: TokenInfo) {
        TSLog.d(TAG, "User must change password")

        // Username and old password stay locked because the change request below resends them.
        binding.txtLoginUsername.isEnabled = false
        binding.txtLoginPassword.isEnabled = false

        binding.btnLogin.visibility = View.GONE
        binding.containerChangePassword.visibility = View.VISIBLE
        binding.btnChangePassword.visibility = View.VISIBLE

        binding.txtChangepassword.requestFocus()
        // Entering this mode again replaces the listener, so it always holds the latest TokenInfo.
        binding.btnChangePassword.setOnClickListener {
            TSLog.d(TAG, "Change password, username=${binding.txtLoginUsername.text}")

            val username = binding.txtLoginUsername.text.toString()
            val oldpassword = binding.txtLoginPassword.text.toString()
            val newpassword = binding.txtChangepassword.text.toString()
            val newpasswordRepeat = binding.txtChangepasswordRepeat.text.toString()

            // Mismatched entries stop here without a request, and the fields stay enabled.
            if (newpassword != newpasswordRepeat) {
                val err = resources.getString(R.string.change_password_not_equals)
                setErrorMessage(View.VISIBLE, err)
                return@setOnClickListener
            }

            setErrorMessage(View.GONE, "")

            binding.loginProgressBar.visibility = View.VISIBLE
            binding.txtChangepassword.isEnabled = false
            binding.txtChangepasswordRepeat.isEnabled = false
            binding.btnChangePassword.isEnabled = false

            viewLifecycleOwner.lifecycleScope.launch {
                val client = portalClient ?: return@launch

                try {
                    // Authorized with the token from the login reply that asked for the change.
                    val result =
                        client.changePassword(
                            "Bearer ${data.token}",
                            ChangePasswordBody(
                                username,
                                oldpassword,
                                newpassword
                            )
                        )

                    if (result.isSuccessful) {
                        TSLog.d(TAG, "Password changed")

                        // Same as regular login
                        doSuccessOperation(data)
                    } else {
                        TSLog.d(TAG, "Password not changed. Message=${result.body()}")

                        val err = resources.getString(R.string.change_password_failed)
                        setErrorMessage(View.VISIBLE, err)
                    }
                } catch (ex: Exception) {
                    TSLog.d(
                        TAG, "Login error message=" + ex.message +
                                ".\nstack=" + ex.stackTraceToString()
                    )
                    var err = resources.getString(R.string.login_error_connection) + " $url:$port"
                    if (!url.contains("targasystem.it", true)) {
                        err += "\nCertificato invalido oppure DNS invalido."
                    }
                    setErrorMessage(View.VISIBLE, err)
                } finally {
                    // Re-enables the change-password inputs after success, failure or exception
                    // alike.
                    binding.loginProgressBar.visibility = View.GONE
                    binding.txtChangepassword.isEnabled = true
                    binding.txtChangepasswordRepeat.isEnabled = true
                    binding.btnChangePassword.isEnabled = true
                }
            }
        }
    }

    companion object {
        /** Log tag used internally */
        private val TAG = LoginFragment::class.simpleName

        /**
         * Packs the connection into arguments so that onCreate receives it, including after the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(name: String, url: String, port: Int) =
            LoginFragment().apply {
                arguments = Bundle().apply {
                    putString(PORTAL_NAME, name)
                    putString(PORTAL_HOST, url)
                    putInt(PORTAL_PORT, port)
                }
            }
    }
}
