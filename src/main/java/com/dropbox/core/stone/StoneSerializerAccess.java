package com.dropbox.core.stone;

import com.fasterxml.jackson.core.JsonParser;
import java.io.IOException;

/** Reaches StoneSerializer's protected expectField from outside its package. */
public final class StoneSerializerAccess {
  private StoneSerializerAccess() {}

  public static void expectField(String fieldName, JsonParser p) throws IOException {
    StoneSerializer.expectField(fieldName, p);
  }
}
