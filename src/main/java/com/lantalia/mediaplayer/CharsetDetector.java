/*
 * Guesses the character set of a byte buffer. A UTF-8 or UTF-16 byte order mark decides at once;
 * otherwise the bytes are scanned by UTF-8 sequence rules. A scanned range with no high-bit byte
 * is reported as US-ASCII, and one whose high-bit bytes all form valid lead-plus-continuation runs
 * is reported as UTF-8. Anything else falls back to the platform charset named by the
 * file.encoding property. The static detect is the only entry point; the private instance just
 * holds the copied bytes and that fallback.
 */
package com.lantalia.mediaplayer;

import java.nio.charset.Charset;

/**
 * UTF-8 detection code
 *
 */
public final class CharsetDetector
{
    private byte[] bytes;
    private Charset charset;
    private boolean hasBom = false;

    private static Charset defaultCharset()
    {
        return Charset.forName(System.getProperty("file.encoding"));
    }

    public static Charset detect(byte[] byteArr, int bufferLength)
    {
        // Works on a private copy of the first bufferLength bytes. A bufferLength larger than
        // byteArr.length makes arraycopy throw, and zero leaves an empty array that the first
        // index read below fails on.
        byte[] externalBytes = new byte[bufferLength];
        System.arraycopy(byteArr, 0, externalBytes, 0, bufferLength);
        CharsetDetector tester = new CharsetDetector(externalBytes);
        Charset def = defaultCharset();

        if (def != null)
        {
            tester.charset = def;
        }
        else
            tester.charset = defaultCharset();

        //Test for UTF8

        if ((tester.bytes[0] == (byte) 0xEF
                        && tester.bytes[1] == (byte) 0xBB
                        && tester.bytes[2] == (byte) 0xBF))
        {
            return Charset.forName("UTF-8");
        }

        // FF FE and FE FF are the little- and big-endian UTF-16 byte order marks.
        if (tester.bytes[0] == (byte) 0xFF && tester.bytes[1] == (byte) 0xFE)
        {
            return Charset.forName("UTF-16LE");
        }

        if (tester.bytes[0] == (byte) 0xFE && tester.bytes[1] == (byte) 0xFF)
        {
            return Charset.forName("UTF-16BE");
        }

        int i = 0;
        boolean nonAscii = false, utf8 = true;
        // The scan stops six bytes short of the end so that reading i + 5 stays inside the array.
        // A buffer of six bytes or fewer with no mark is never scanned and comes back as US-ASCII.
        int endPosition = tester.bytes.length - 6;

        //go down the array, testing out everything by UTF-8 rules

        while (i < endPosition)
        {
            // All six lookahead bytes are read up front, but only as many as the lead byte's
            // sequence length are checked.
            byte tempByte = tester.bytes[i], tempByte2 = tester.bytes[i + 1], tempByte3 = tester.bytes[i + 2], tempByte4 = tester.bytes[i + 3], tempByte5 = tester.bytes[i + 4], tempByte6 = tester.bytes[i + 5];

            //because both ASCII and UTF-8 share values up to 0x7F, all we care about are bytes with the high bit set


            if (tempByte < 0)
            {
                boolean foundMatch = false;
                nonAscii = true;

                // 0xC0 to 0xDF (signed -64 to -33) lead a two-byte sequence. For C3 A9, the i++
                // here steps onto A9 and the i++ at the loop end moves past it, two bytes in
                // total.
                if (-64 <= tempByte && tempByte <= -33)
                {
                    foundMatch = true;
                    if (isContinuationByte(tempByte2))
                    {
                        i++;
                    }
                    else
                    {
                        utf8 = false;
                    }
                }

                // 0xE0 to 0xEF lead three-byte sequences, which need two continuation bytes.
                if (-32 <= tempByte && tempByte <= -17)
                {
                    foundMatch = true;
                    if (isContinuationByte(tempByte2) && isContinuationByte(tempByte3))
                    {
                        i += 2;
                    }
                    else
                    {
                        utf8 = false;
                    }
                }

                // 0xF0 to 0xF7 lead four-byte sequences, which need three continuation bytes.
                if (-16 <= tempByte && tempByte <= -9)
                {
                    foundMatch = true;
                    if (isContinuationByte(tempByte2) && isContinuationByte(tempByte3) && isContinuationByte(tempByte4))
                    {
                        i += 3;
                    }
                    else
                    {
                        utf8 = false;
                    }
                }

                // The five-byte (0xF8 to 0xFB) and six-byte (0xFC to 0xFD) lead patterns of the
                // older UTF-8 form are accepted as well.
                if (-8 <= tempByte && tempByte <= -5)
                {
                    foundMatch = true;
                    if (isContinuationByte(tempByte2) && isContinuationByte(tempByte3) && isContinuationByte(tempByte4) && isContinuationByte(tempByte5))
                    {
                        i += 4;
                    }
                    else
                    {
                        utf8 = false;
                    }
                }

                if (-4 <= tempByte && tempByte <= -3)
                {
                    foundMatch = true;

                    if (isContinuationByte(tempByte2) && isContinuationByte(tempByte3) && isContinuationByte(tempByte4) && isContinuationByte(tempByte5) && isContinuationByte(tempByte6))
                    {
                        i += 5;
                    }
                    else
                    {
                        utf8 = false;
                    }
                }

                // A high-bit byte in no lead range, such as a lone continuation byte or 0xFE/0xFF,
                // rules out UTF-8.
                if (!foundMatch)
                {
                    utf8 = false;
                }
            }

            // The first bad sequence ends the scan; nonAscii is already true, so the result is the
            // fallback charset.
            if (!utf8)
            {
                break;
            }
            i++;
        }

        //no byte with the high bit set: plain ASCII

        if (!nonAscii)
        {
            if (!tester.hasBom)
            {
                // A scanned range that is entirely below 0x80 is reported as US-ASCII rather than
                // UTF-8.
                return Charset.forName("US-ASCII");
            }
        }
        else if (utf8)
        {
            return Charset.forName("UTF-8");
        }
        //in all else, we're using the default
        return tester.charset;
    }

    private CharsetDetector(byte[] byteArr)
    {
        this.bytes = byteArr;
        this.charset = defaultCharset();
    }

    // True for UTF-8 continuation bytes (10xxxxxx)
    private static boolean isContinuationByte(byte ctBy)
    {
        return -128 <= ctBy && ctBy <= -65;
    }
}
