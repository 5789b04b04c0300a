/*
 * Sends one chunk request to a bound remote service over a raw Binder transaction. The constructor
 * captures a session id, module name, slice id, chunk number, the caller's TaskCompletion and a
 * mode. execute packs the chunk values into a Bundle and picks the transaction by mode: mode 0
 * sends transaction code 6 with a kind-2 ChunkTransferCallback, and every other mode sends code 11
 * with a kind-1 callback. The callback binder travels with the request and carries both this
 * service and the caller's completion.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public final class ChunkTransferTask extends RunnableTask {
   public final int mode;
   public final int sessionId;
   public final String moduleName;
   public final String sliceId;
   public final int chunkNumber;
   public final TaskCompletion callback;
   public final AssetTransferService transfer;

   public ChunkTransferTask(AssetTransferService transfer, TaskCompletion completion, int sessionId, String moduleName, String sliceId, int chunkNumber, TaskCompletion callback, int mode) {
      super(completion);
      this.mode = mode;

      this.transfer = transfer;
      this.sessionId = sessionId;
      this.moduleName = moduleName;
      this.sliceId = sliceId;
      this.chunkNumber = chunkNumber;
      this.callback = callback;
   }

   @Override
   public final void execute() {
      int mode = this.mode;

      AssetTransferService transfer = this.transfer;
      int sessionId = this.sessionId;
      String moduleName = this.moduleName;
      String sliceId = this.sliceId;
      int chunkNumber = this.chunkNumber;
      TaskCompletion callback = this.callback;

      switch (mode) {
         case 0: {
            try {
               RemoteTransferService binder = transfer.connection.service;

               String packageName = transfer.packageName;

               // The key strings and value types are part of the request the remote side receives;
               // changing either changes what it reads even though this still compiles.
               Bundle chunkBundle = new Bundle();
               chunkBundle.putInt("session_id", sessionId);
               chunkBundle.putString("module_name", moduleName);
               chunkBundle.putString("slice_id", sliceId);
               chunkBundle.putInt("chunk_number", chunkNumber);

               Bundle options = AssetTransferService.createOptionsBundle();
               ChunkTransferCallback chunkCallback = new ChunkTransferCallback(transfer, callback, 2);

               // The cast requires the connection's service to be a RemoteTransferServiceProxy;
               // any other RemoteTransferService implementation fails here with
               // ClassCastException.
               BaseBinderProxy proxy = (RemoteTransferServiceProxy) binder;
               Parcel data = proxy.obtainData();
               // Write order is package name, chunk Bundle, options Bundle, callback binder; the
               // remote side unmarshals in that same order, so the steps must not be reordered.
               data.writeString(packageName);
               int codecVersion = ParcelCodec.VERSION;
               // Each Bundle is preceded by 1, the usual Binder marker that a non-null Parcelable
               // follows.
               data.writeInt(1);
               chunkBundle.writeToParcel(data, 0);
               data.writeInt(1);
               options.writeToParcel(data, 0);
               data.writeStrongBinder(chunkCallback);
               proxy.transact(data, 6);
            } catch (RemoteException e) {
               AssetTransferService.logger.logException(e, "notifyChunkTransferred");
            }

            break;
         }
         default: {

            try {
               RemoteTransferService binder = transfer.connection.service;

               String packageName = transfer.packageName;

               Bundle chunkBundle = new Bundle();
               chunkBundle.putInt("session_id", sessionId);
               chunkBundle.putString("module_name", moduleName);
               chunkBundle.putString("slice_id", sliceId);
               chunkBundle.putInt("chunk_number", chunkNumber);

               Bundle options = AssetTransferService.createOptionsBundle();

               ChunkTransferCallback chunkCallback = new ChunkTransferCallback(transfer, callback, 1);

               BaseBinderProxy proxy = (RemoteTransferServiceProxy) binder;
               Parcel data = proxy.obtainData();
               data.writeString(packageName);

               int codecVersion = ParcelCodec.VERSION;
               data.writeInt(1);
               chunkBundle.writeToParcel(data, 0);
               data.writeInt(1);
               options.writeToParcel(data, 0);
               data.writeStrongBinder(chunkCallback);
               proxy.transact(data, 11);
            } catch (RemoteException e) {
               // Unlike mode 0, a failure here also completes the caller's TaskCompletion
               // exceptionally, wrapping the RemoteException in a RuntimeException.
               AssetTransferService.logger.logError("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId, chunkNumber, sessionId);
               callback.setException(new RuntimeException(e));
            }

            break;
         }
      }
   }
}
