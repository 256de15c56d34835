/*
 * Screen for changing the API host, toggling the chat animation flag and restarting the app. Each
 * control writes to the shared Host or Debug objects and then calls updateScreen. updateScreen
 * reads the switch state and the host label back from those objects, so the views show the stored
 * values.
 */
package br.com.quarenex.base_api.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import br.com.quarenex.base_api.Debug
import br.com.quarenex.base_api.Host
import br.com.quarenex.base_api.R

import com.jakewharton.processphoenix.ProcessPhoenix

class ChangeHostActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_host)

        findViewById<Button>(R.id.buttonResetHost).setOnClickListener {
            // Clears the stored host, then refreshes so the label shows whatever Host.url returns
            // afterwards.
            Host.clear()
            updateScreen()
        }

        findViewById<Button>(R.id.buttonSetNewHost).setOnClickListener {
            val newHost = findViewById<EditText>(R.id.editTextHost)
            // Stores the typed text as the host; the label then shows the stored value.
            Host.url = newHost.text.toString()
            updateScreen()
        }

        findViewById<Button>(R.id.buttonReloadApp).setOnClickListener {
            // Restarts the app process through ProcessPhoenix, and finish closes this screen.
            ProcessPhoenix.triggerRebirth(this)
            finish()
        }

        findViewById<SwitchCompat>(R.id.switchChatAnim).setOnClickListener {
            // The switch flips itself on click, but updateScreen then sets its checked state from
            // Debug.chatAnim, which keeps the two in step.
            Debug.chatAnim = !Debug.chatAnim
            updateScreen()
        }

        updateScreen()
    }

    private fun updateScreen() {
        val chatAnim = findViewById<SwitchCompat>(R.id.switchChatAnim)
        chatAnim.isChecked = Debug.chatAnim
        val currentHost: TextView = findViewById<AppCompatTextView>(R.id.textCurrentHost)
        currentHost.text = Host.url
    }
}
