/*
 * Loads textures through libGDX's TextureLoader but hands it a wrapping file handle that
 * reassembles scrambled files. A file whose first four bytes read ".tex" is treated as equal
 * chunks stored in the permuted order given by ORDER, followed by a remainder, and readShuffled
 * writes each chunk back to its slot. Any other file is returned as stored. The wrapper overrides
 * name, nameWithoutExtension and readBytes to work from the source handle.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class EncryptedTextureLoader extends TextureLoader
{
    /**
     * The i-th stored chunk goes to slot ORDER[i], so the first stored chunk lands in slot 2.
     */
    public static final int[] ORDER = new int[] {2, 0, 4, 1, 3};
    Holder holder = new Holder();

    public EncryptedTextureLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public void loadAsync(com.badlogic.gdx.assets.AssetManager manager,
        String fileName, FileHandle file, TextureParameter parameter)
    {
        // Only the asynchronous load step reads through the wrapper.
        super.loadAsync(manager, fileName,
            new EncryptedFileHandle(file, ORDER), parameter);
    }

    static public class Holder
    {

    }

    public class EncryptedFileHandle extends FileHandle
    {
        FileHandle source;
        int[] order;

        public EncryptedFileHandle(FileHandle handle, int[] order)
        {
            this.source = handle;
            this.order = order;
        }

        // Reassembles the file from equal-sized chunks stored in shuffled order, plus the trailing remainder.
        private byte[] readShuffled(InputStream in, int[] order) throws IOException
        {
            // available() is taken as the length left after the header. With 103 bytes: subLength
            // 20, stored chunks land at offsets 40, 0, 80, 20 and 60, and the last 3 bytes fill
            // 100 to 102.
            int totalLength = in.available();
            byte[] buffer = new byte[totalLength];
            int subLength = totalLength / order.length;
            for (int i = 0; i < order.length; i++)
            {
                int subStart = order[i] * subLength;
                in.read(buffer, subStart, subLength);
            }
            int modSize = totalLength % order.length;
            if (modSize > 0)
            {
                in.read(buffer, subLength * order.length, modSize);
            }
            return buffer;
        }

        @Override
        public String name()
        {
            return this.source.name();
        }

        @Override
        public String nameWithoutExtension()
        {
            return this.source.nameWithoutExtension();
        }

        @Override
        public byte[] readBytes()
        {
            // The stream is closed when the read ends, whichever way it ends.
            try (InputStream os = source.read())
            {
                byte[] header = new byte[4];
                os.read(header);
                // The header is decoded with the platform default charset before comparing it to
                // ".tex".
                String head = new String(header);
                if (head.equals(".tex"))
                {
                    return readShuffled(os, order);
                }
                else
                {
                    // Other files are read again in full from the source, so their first four
                    // bytes are kept.
                    return source.readBytes();
                }
            }
            catch (Exception e)
            {
                Gdx.app.error("EncryptFileHandler", "load error file " + source.name());
                e.printStackTrace();
            }
            // Reached only when reading failed.
            return super.readBytes();
        }
    }
}
