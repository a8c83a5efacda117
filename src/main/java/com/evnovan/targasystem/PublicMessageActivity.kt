/*
 * Shows one public message passed in as a JSON string extra, plus an optional button that opens
 * the message's link in another app. onCreate decodes the extra with Gson into publicMessage, sets
 * up the toolbar with an up arrow and then fills the message text. The link button starts hidden
 * and appears only when the link has both a text and a url. The toolbar's home item is routed to
 * the back action in onOptionsItemSelected.
 */
package com.evnovan.targasystem

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.evnovan.targasystem.models.networking.TSPublicMessage
import com.evnovan.targasystem.utils.TSLog
import com.google.gson.Gson

class PublicMessageActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "PublicMessageActivity"

        /**
         * Key of the intent extra. It is read with getStringExtra, so it must hold the message as
         * a JSON string.
         */
        const val ARG_PUBLIC_MESSAGE = "arg_public_message_string"
    }

    /**
     * Stays null when the extra is missing or fails to parse; the screen then shows no message
     * text and no button.
     */
    private var publicMessage: TSPublicMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_message)

        intent?.getStringExtra(ARG_PUBLIC_MESSAGE)?.let {
            try {
                publicMessage = Gson().fromJson(it, TSPublicMessage::class.java)
            }catch (ex : Exception){
                TSLog.e(TAG, "error in json conversion", ex)
            }
        }

        // Inserimo la Toolbar
        val toolbar: Toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        // Abilitiamo la toolbar go back al menu precedente
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Abilitiamo il titolo
        supportActionBar?.setDisplayShowTitleEnabled(true)
        // Settiamo la barra di stato
        window.statusBarColor = ContextCompat.getColor(this, R.color.primaryColorDark)
        // Settiamo il titolo
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.title_activity_publicmessage)
        // view
        val txtPublicMessage = findViewById<TextView>(R.id.txtPublicMessage)
        val btnPublicMessageLink = findViewById<Button>(R.id.btnPublicMessageLink)
        // Hidden first, so the button appears only after the link check below passes.
        btnPublicMessageLink.visibility = View.GONE
        // Alimentiamo il messaggio
        publicMessage?.let { msg ->
            txtPublicMessage.text = msg.message
            msg.link?.let { link ->
                if (!(link.text.isNullOrEmpty()) && !(link.url.isNullOrEmpty())) {
                    btnPublicMessageLink.text = link.text ?: ""
                    btnPublicMessageLink.setOnClickListener {
                        // Starting an ACTION_VIEW intent throws when no installed app handles the
                        // url, so the error is caught and only logged.
                        try {
                            val linkIntent = Intent(Intent.ACTION_VIEW)
                            linkIntent.data = Uri.parse(link.url ?: "")
                            startActivity(linkIntent)
                        } catch (ex : Exception) { TSLog.e(TAG, "Error open message link", ex) }
                    }
                    btnPublicMessageLink.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in onCreate; it behaves like the back key.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
