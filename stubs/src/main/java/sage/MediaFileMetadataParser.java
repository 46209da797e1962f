// Stand-in for the host's API: the interface that the host's metadata-parser plug-ins implement.
// The host creates each plug-in by class name and calls extractMetadata on imported media files.
package sage;

import java.io.File;

public interface MediaFileMetadataParser {
    public Object extractMetadata(File file, String namePrefix);
}
