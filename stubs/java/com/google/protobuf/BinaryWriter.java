// Stand-in for protobuf's BinaryWriter, which every served protobuf jar keeps package-private:
// the public members app.util.AppUtils calls. No real protobuf jar is on the class path.
package com.google.protobuf;

public abstract class BinaryWriter {

  public abstract int getTotalBytesWritten();

  public abstract void writeTag(int fieldNumber, int wireType);

  public abstract void writeVarint32(int value);
}
