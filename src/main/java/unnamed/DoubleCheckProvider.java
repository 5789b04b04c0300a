/*
 * Caches the first value the wrapped provider returns. get reads the volatile instance and locks
 * only while it still holds the UNINITIALIZED sentinel; it then stores the result and drops the
 * provider. of returns an existing DoubleCheckProvider unchanged.
 */
package unnamed;

/**
 * Caches the first result of the wrapped provider using double-checked locking.
 */

public final class DoubleCheckProvider implements Provider2 {

   /**
    * A sentinel object, so a computed null still counts as cached.
    */
   public static final Object UNINITIALIZED = new Object();

   public volatile Object instance = UNINITIALIZED;

   public volatile Provider2 provider;

   public DoubleCheckProvider(Provider2 provider) { this.provider = provider; }

   public static DoubleCheckProvider of(Provider2 provider) {

      return !(provider instanceof DoubleCheckProvider) ? new DoubleCheckProvider(provider) : (DoubleCheckProvider)provider;

   }

   @Override
   public final Object get(){ Object result = this.instance;

      if(result == UNINITIALIZED) { synchronized (this) { result = this.instance;

      if (result == UNINITIALIZED) { result = this.provider.get();

      Object current;
      // The lock is reentrant, so a nested get from provider.get may already have stored a value;
      // a different one throws.
      if ((current = this.instance) != UNINITIALIZED && current != result) {

         throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
      }

      this.instance = result;

      // Cleared only after instance is set, so later calls never reach provider.
      this.provider = null;
      }
      }
      }

      return result;

   }
}
