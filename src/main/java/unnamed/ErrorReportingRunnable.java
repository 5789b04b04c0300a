/*
 * Runs a subclass's doWork from the final run method and, when it throws any Exception, passes
 * that exception to the helper given at construction, or drops it when there is none.
 */
package unnamed;

public abstract class ErrorReportingRunnable implements Runnable {
   public final TaskCompletionHelper errorHandler;

   public ErrorReportingRunnable() {
      this.errorHandler = null;
   }

   public ErrorReportingRunnable(TaskCompletionHelper errorHandler) {
      this.errorHandler = errorHandler;
   }

   public abstract void doWork();

   @Override
   public final void run() {
      Exception error;
      try {
         doWork();
         return;
      } catch (Exception e) {
         error = e;
      }

      TaskCompletionHelper errorHandler = this.errorHandler;
      if (errorHandler != null) {
         errorHandler.setException(error);
      }
   }
}
