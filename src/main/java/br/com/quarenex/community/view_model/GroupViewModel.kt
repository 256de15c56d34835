package br.com.quarenex.community.view_model

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.quarenex.base_api.BaseAPI
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Host
import com.google.gson.Gson
import com.tinder.scarlet.Message
import com.tinder.scarlet.WebSocket
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class GroupViewModel @Inject constructor(val context: Context) : ViewModel() {

  /**
   * Lazy, so the socket is only built on the first open() call. The socket lives at /cable on the
   * API host, with http(s) turned into ws(s).
   */
  private val api: GroupTestService by lazy {
    BaseAPI(context).mountSocket(Host.url.replaceFirst("http", "ws") + "/cable")
        .create(GroupTestService::class.java)
  }

  val groupStream = MutableLiveData<CdiResource<String>>()
  private var connectionDisposable = CompositeDisposable()
  private val messagesDisposable = CompositeDisposable()

  @SuppressLint("CheckResult")
  fun open(): LiveData<CdiResource<String>> {
    // setValue, so open() must be called on the main thread; later updates use postValue because
    // they run on io.
    groupStream.value = CdiResource.loading()
    api.openConnection()
        .filter { it is WebSocket.Event.OnConnectionOpened<*> }
        .subscribeOn(Schedulers.io())
        .subscribe(
            {
              Timber.d("tick -> OPEN!")
              observeMessages()
              // Stops listening for connection events after the first open, so observeMessages
              // starts only once; cleared, not disposed, so a later open() can subscribe again.
              connectionDisposable.clear()
            },
            {
              groupStream.postValue(CdiResource.error<String>(null as Exception?))
            })
        .addTo(connectionDisposable)

    return groupStream
  }

  private fun observeMessages() {
    api.observeMessages()
        .filter { it is WebSocket.Event.OnMessageReceived }
        .subscribeOn(Schedulers.io())
        .subscribe({
          val message = it as WebSocket.Event.OnMessageReceived
          Timber.d("tick -> $message")

          // A parsed {"message":5} becomes "5" and a null result the string "null"; a parse failure
          // is posted as an error; non-text frames become "".
          val messageText =  if (message.message is Message.Text) {
            try {
              val gsonMessage = Gson()
                  .fromJson((message.message as Message.Text).value, GroupMessage::class.java)
              gsonMessage?.message.toString()
            } catch (e: Exception) {
              groupStream.postValue(CdiResource.error<String>(e))
              return@subscribe
            }
          } else {
            ""
          }

          groupStream.postValue(CdiResource.success(messageText))

        }, { groupStream.postValue(CdiResource.error<String>(null as Exception?)) })
        .addTo(messagesDisposable)
  }

  /**
   * Callers must invoke this themselves, because onCleared is not overridden.
   */
  fun destroy() {
    messagesDisposable.dispose()
    connectionDisposable.dispose()
    Timber.d("DESTROY")
  }

}
