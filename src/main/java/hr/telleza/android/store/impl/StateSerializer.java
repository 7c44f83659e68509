/*
 * Stores a VaultImpl's time and lastTime as a version int followed by two longs. Reading ignores
 * the version and sets lastTime to 0 when the second long cannot be read.
 */
package hr.telleza.android.store.impl;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

final class StateSerializer implements Externalizable {

  final VaultImpl target;

  StateSerializer(VaultImpl vault) {
    this.target = vault;
  }

  @Override
  public final void readExternal(ObjectInput input) throws IOException {
    // Format version (ignored)
    input.readInt();

    // Token time
    this.target.time = input.readLong();

    // Synchronization time - zero if not present
    try {
      // Any failure here, including a stream that ends early, is treated as having no
      // synchronization time.
      target.lastTime = input.readLong();
    } catch (Throwable e) {
      target.lastTime = 0;
    }
  }

  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    // Format version
    output.writeInt(1);

    // Token time
    output.writeLong(this.target.time);

    // Synchronization time
    output.writeLong(this.target.lastTime);
  }

}
