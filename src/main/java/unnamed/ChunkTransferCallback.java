/*
 * Transfer callback that always runs the base completion handling; only in mode 1 does it then
 * pass the chunk file descriptor from the bundle to chunkTransfer.
 */
package unnamed;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

public final class ChunkTransferCallback extends TransferCallback {
  public final int mode;

  @Override
  public void onTransferComplete(final Bundle bundle, final Bundle extras) {
    switch (this.mode) {
    default:
      super.onTransferComplete(bundle, extras);
      break;
    case 1:
      super.onTransferComplete(bundle, extras);
      // Bundle.getParcelable returns null when the key is absent, so setFileDescriptor can receive
      // null.
      ParcelFileDescriptor fileDescriptor = (ParcelFileDescriptor) bundle.getParcelable("chunk_file_descriptor");
      this.chunkTransfer.setFileDescriptor(fileDescriptor);
    }

  }

  public ChunkTransferCallback(
      final TaskRunnerSet taskRunner,
      final TransferCallback2 handler,
      final int mode) {
    super(taskRunner, handler);
    this.mode = mode;
  }
}
