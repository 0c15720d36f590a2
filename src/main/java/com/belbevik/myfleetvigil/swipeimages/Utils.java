/*
 * Copies everything readable from an input stream into an output stream, one buffer at a time. It
 * stops at end of stream and leaves both streams open, so the caller closes them.
 */
package com.belbevik.myfleetvigil.swipeimages;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        // Any exception thrown while reading or writing ends the copy silently. The output then
        // keeps whatever bytes were already written, and the caller gets no signal of it.
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              // Only count bytes are written, because a read can fill just part of the buffer. For
              // a 2500-byte stream the reads may return 1024, 1024 and 452.
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

}
