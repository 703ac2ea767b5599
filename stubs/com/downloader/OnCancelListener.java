// Stand-in for the file downloader's cancel listener; the callers implement no member of it and
// nothing here cancels a download.
package com.downloader;

public interface OnCancelListener {
}
