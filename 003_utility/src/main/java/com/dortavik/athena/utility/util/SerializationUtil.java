/*
 * Turns one Serializable object into a standalone byte array and reads such an array back;
 * deserialize returns Object, so callers cast it.
 */
package com.dortavik.athena.utility.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of the Serializable DTOs that travel on the Kinesis streams.
 */
public class SerializationUtil {

  public static byte[] serialize(Serializable object) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    }
    // The array is taken after the try block has closed, and so flushed, the object stream.
    return bytes.toByteArray();
  }

  public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
    // readObject needs each class in the stream on the classpath, or throws
    // ClassNotFoundException.
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
      return in.readObject();
    }
  }
}
