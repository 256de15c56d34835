/*
 * Creates ChatAPI objects for Dagger. create() stores a Context provider, and each get() resolves
 * a Context and passes it to newInstance, which builds a new ChatAPI.
 */
package br.com.quarenex.chat_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatAPI_Factory implements Factory<ChatAPI> {
  public final Provider<Context> contextProvider;

  public ChatAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatAPI get() {
    return newInstance(contextProvider.get());
  }

  public static ChatAPI_Factory create(Provider<Context> contextProvider) {
    return new ChatAPI_Factory(contextProvider);
  }

  public static ChatAPI newInstance(Context context) {
    return new ChatAPI(context);
  }
}
