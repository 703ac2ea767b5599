/*
 * An immutable InstallState that keeps the five constructor arguments in public final fields and
 * returns them from the overridden accessors. equals compares against any InstallState through its
 * accessors. hashCode mixes the same five values, and toString lists all five.
 */
package app.install;

import com.google.android.play.core.install.InstallState;

public final class InstallStateValue extends InstallState {

  /**
   * Constructor.
   *
   * @param status current installation status.
   * @param bytesDownloaded bytes downloaded so far.
   * @param totalBytesToDownload total download size in bytes.
   * @param installErrorCode installation error code.
   * @param packageName package name being installed.
   */
	public InstallStateValue(
			int status,
			long bytesDownloaded,
			long totalBytesToDownload,
			int installErrorCode,
			String packageName) {
    this.installStatus = status;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // packageName is the only argument checked. The other fields are assigned first, but throwing
    // here discards the object. equals and hashCode call methods on packageName, so they rely on
    // it being non-null.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
  }

  public final int installStatus;
  public final long bytesDownloaded;
  public final long totalBytesToDownload;
  public final int installErrorCode;
  public final String packageName;

  @Override
  public final int installStatus() {
    return installStatus;
  }

  @Override
  public final long bytesDownloaded() {
    return bytesDownloaded;
  }

  @Override
  public final long totalBytesToDownload() {
    return totalBytesToDownload;
  }

  @Override
  public final int installErrorCode() {
    return installErrorCode;
  }

  @Override
  public final String packageName() {
    return packageName;
  }

  @Override
  public final String toString() {
    return "InstallState{"
        + "installStatus="
        + installStatus
        + ", "
        + "bytesDownloaded="
        + bytesDownloaded
        + ", "
        + "totalBytesToDownload="
        + totalBytesToDownload
        + ", "
        + "installErrorCode="
        + installErrorCode
        + ", "
        + "packageName="
        + packageName
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any InstallState is accepted and read through its accessors, so an instance can equal a
    // different InstallState implementation that holds the same values.
    if (o instanceof InstallState) {
      InstallState that = (InstallState) o;
      return (this.installStatus == that.installStatus())
          && (this.bytesDownloaded == that.bytesDownloaded())
          && (this.totalBytesToDownload == that.totalBytesToDownload())
          && (this.installErrorCode == that.installErrorCode())
          && (this.packageName.equals(that.packageName()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs the field in. Each long
    // folds its high 32 bits into its low 32 bits, e.g. 2^32+5 gives 1 ^ (2^32+5), which casts to
    // 4.
    int h = 1;
    h *= 1000003;
    h ^= installStatus;
    h *= 1000003;
    h ^= (int) ((bytesDownloaded >>> 32) ^ bytesDownloaded);
    h *= 1000003;
    h ^= (int) ((totalBytesToDownload >>> 32) ^ totalBytesToDownload);
    h *= 1000003;
    h ^= installErrorCode;
    h *= 1000003;
    h ^= packageName.hashCode();
    return h;
  }
}
