/*
 * Parses a compiled binary manifest held in memory. setInput reads the whole stream into a
 * little-endian buffer, checks the outer XML chunk and moves past its header. Each next() call
 * then walks the chunks one after another. String-pool and namespace chunks only fill the shared
 * strings and prefixes state. Tag chunks set the current name and attribute layout, which the
 * getters read until the next call, so setInput must come before any next().
 */
package valledor.framework.common.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an APK's binary (compiled) AndroidManifest.xml as a pull parser: next() steps through
 * START_TAG and END_TAG events, with the XmlPullParser event constants, until END_DOCUMENT.
 */
public class ManifestParser {
  public static final int START_DOCUMENT = XmlPullParser.START_DOCUMENT;
  public static final int END_DOCUMENT = XmlPullParser.END_DOCUMENT;
  public static final int START_TAG = XmlPullParser.START_TAG;
  public static final int END_TAG = XmlPullParser.END_TAG;

  /**
   * Chunk type codes read from the first 16 bits of each chunk header.
   */
  private static final int CHUNK_XML = 0x0003;
  private static final int CHUNK_STRING_POOL = 0x0001;
  private static final int CHUNK_START_NAMESPACE = 0x0100;
  private static final int CHUNK_START_TAG = 0x0102;
  private static final int CHUNK_END_TAG = 0x0103;
  /**
   * Attribute data types: 0x03 is a string, and 0x10 to 0x1f are the integer kinds (decimal, hex,
   * boolean, colours).
   */
  private static final int TYPE_STRING = 0x03;
  private static final int TYPE_FIRST_INT = 0x10;
  private static final int TYPE_LAST_INT = 0x1f;

  private InputStream input;
  private ByteBuffer buf;
  private String[] strings = new String[0];
  /**
   * Maps a namespace URI to its prefix, so getAttributePrefix can turn an attribute's URI into a
   * short name.
   */
  private final Map<String, String> prefixes = new HashMap<String, String>();
  private String name;
  private int attributeStart;
  private int attributeSize;
  private int attributeCount;

  public void setInput(InputStream in) throws XmlPullParserException {
    input = in;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      int n;
      while ((n = in.read(b)) > 0) {
        out.write(b, 0, n);
      }
      buf = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    } catch (IOException e) {
      throw new XmlPullParserException(e.toString());
    }
    // A file under 8 bytes cannot hold even one chunk header.
    if (buf.remaining() < 8 || buf.getShort(0) != CHUNK_XML) {
      throw new XmlPullParserException("not a binary xml file");
    }
    // The 16-bit value at offset 2 is the outer chunk's header size, so the first inner chunk
    // starts there.
    buf.position(buf.getShort(2));
  }

  /** Moves to the next tag, reading the chunks between; END_DOCUMENT after the last. */
  public int next() throws XmlPullParserException {
    // Each chunk header holds a 16-bit type, a 16-bit header size and a 32-bit total size; fewer
    // than 8 bytes left means no further chunk.
    while (buf.remaining() >= 8) {
      int start = buf.position();
      int type = buf.getShort(start) & 0xffff;
      int headerSize = buf.getShort(start + 2) & 0xffff;
      int size = buf.getInt(start + 4);
      // A size under 8 would stop the position from moving forward and loop forever; a size
      // running past the buffer would make reads go out of range.
      if (size < 8 || start + size > buf.limit()) {
        throw new XmlPullParserException("bad chunk at " + start);
      }
      // Moving to the next chunk before handling this one lets every branch return early; the
      // reads below use absolute offsets.
      buf.position(start + size);
      // The chunk body starts right after its header.
      int ext = start + headerSize;
      if (type == CHUNK_STRING_POOL) {
        readStrings(start);
      } else if (type == CHUNK_START_NAMESPACE) {
        // The body holds the prefix's string index and then the URI's, stored as URI to prefix.
        prefixes.put(string(buf.getInt(ext + 4)), string(buf.getInt(ext)));
      } else if (type == CHUNK_START_TAG || type == CHUNK_END_TAG) {
        name = string(buf.getInt(ext + 4));
        // Reset so an end tag reports no attributes.
        attributeCount = 0;
        if (type == CHUNK_END_TAG) {
          return END_TAG;
        }
        // Start-tag body: after the namespace and name indexes come the attribute offset (relative
        // to the body), each attribute's size and the count.
        attributeStart = ext + (buf.getShort(ext + 8) & 0xffff);
        attributeSize = buf.getShort(ext + 10) & 0xffff;
        attributeCount = buf.getShort(ext + 12) & 0xffff;
        return START_TAG;
      }
    }
    // Chunk types not handled above, such as resource maps or text, are skipped by the loop.
    name = null;
    return END_DOCUMENT;
  }

  private void readStrings(int start) {
    // Pool header: string count at +8, flags at +16 (bit 8 set means UTF-8) and the offset of the
    // string data at +20.
    int count = buf.getInt(start + 8);
    boolean utf8 = (buf.getInt(start + 16) & (1 << 8)) != 0;
    int data = start + buf.getInt(start + 20);
    strings = new String[count];
    for (int i = 0; i < count; i++) {
      // The offset table follows the header, one 4-byte entry per string, each relative to the
      // string data.
      int p = data + buf.getInt(start + buf.getShort(start + 2) + i * 4);
      if (utf8) {
        // UTF-8 entries start with the character count, one byte or two when the high bit is set,
        // which is skipped.
        p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
        int len = buf.get(p) & 0x7f;
        if ((buf.get(p) & 0x80) != 0) {
          // The byte length takes two bytes when the first has its high bit set: 0x81 0x05 gives
          // (0x01 << 8) | 0x05 = 261.
          len = (len << 8) | (buf.get(p + 1) & 0xff);
          p++;
        }
        byte[] b = new byte[len];
        for (int k = 0; k < len; k++) {
          b[k] = buf.get(p + 1 + k);
        }
        strings[i] = new String(b, java.nio.charset.StandardCharsets.UTF_8);
      } else {
        int len = buf.getShort(p) & 0xffff;
        if ((len & 0x8000) != 0) {
          // UTF-16 lengths take two 16-bit units when the top bit is set: 0x8001 0x0002 gives (1
          // << 16) | 2 = 65538.
          len = ((len & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
          p += 2;
        }
        char[] c = new char[len];
        for (int k = 0; k < len; k++) {
          c[k] = buf.getChar(p + 2 + k * 2);
        }
        strings[i] = new String(c);
      }
    }
  }

  private String string(int index) {
    // Any index outside the pool, such as -1 for no string, gives null.
    return index >= 0 && index < strings.length ? strings[index] : null;
  }

  /**
   * Each attribute record is attributeSize bytes: namespace at 0, name at 4, raw string at 8,
   * typed value from 12 with its type byte at 15 and its data at 16.
   */
  private int attribute(int i, int offset) {
    return buf.getInt(attributeStart + i * attributeSize + offset);
  }

  private int dataType(int i) {
    return buf.get(attributeStart + i * attributeSize + 15) & 0xff;
  }

  public String getName() {
    return name;
  }

  public int getAttributeCount() {
    return attributeCount;
  }

  /** The namespace prefix of attribute i ("android" for the Android namespace), or null. */
  public String getAttributePrefix(int i) {
    return prefixes.get(string(attribute(i, 0)));
  }

  public String getAttributeName(int i) {
    return string(attribute(i, 4));
  }

  /** The integer value of attribute i, or def when it holds no integer. */
  public int getAttributeIntValue(int i, int def) {
    int type = dataType(i);
    // Integer types give their data directly; a string is parsed, so "12" gives 12 and "abc" gives
    // def.
    if (type >= TYPE_FIRST_INT && type <= TYPE_LAST_INT) {
      return attribute(i, 16);
    }
    if (type == TYPE_STRING) {
      try {
        return Integer.parseInt(getAttributeValue(i));
      } catch (NumberFormatException e) {
        return def;
      }
    }
    return def;
  }

  /** The text of attribute i: its string, or its typed value written out. */
  public String getAttributeValue(int i) {
    // A raw string wins; when there is none, the typed value is written out.
    String raw = string(attribute(i, 8));
    if (raw != null) {
      return raw;
    }
    int type = dataType(i);
    int data = attribute(i, 16);
    if (type >= TYPE_FIRST_INT && type <= TYPE_LAST_INT) {
      // An integer type gives its decimal form, so a boolean true stored as 0xffffffff gives "-1".
      return String.valueOf(data);
    }
    // Any other type, such as a reference with data 0x7f040001, gives "@0x7f040001".
    return "@0x" + Integer.toHexString(data);
  }

  /**
   * The stream was already read in full by setInput; closing errors are only printed.
   */
  public void close() {
    try {
      if (input != null) {
        input.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
