/*
 * Serializes a name and an array of SnapshotData as a version int (written as 0 and ignored on
 * read), the name in UTF form, the element count and then each element in its own format.
 * readExternal replaces both fields and builds each element with the no-argument constructor
 * before that element reads itself.
 */
package hr.telleza.android.store.impl;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TokenRecord implements Externalizable {

  private String name;
  private SnapshotData[] items;

  public TokenRecord(String name, SnapshotData[] items) {
    this.name = name;
    this.items = items;
  }

  public final String getName() {
    return name;
  }

  public final SnapshotData[] getItems() {
    return items;
  }

  @Override
  public final void readExternal(ObjectInput input) throws IOException {
    // Format version
    input.readInt();

    // Read token name
    this.name = input.readUTF();

    // A negative count makes the array allocation throw NegativeArraySizeException.
    int arraySize = input.readInt();

    this.items = new SnapshotData[arraySize];

    for (int i = 0; i < arraySize; i++) {
      this.items[i] = new SnapshotData();
      this.items[i].readExternal(input);
    }

  }

  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    // Format version
    output.writeInt(0);

    // Write token name
    output.writeUTF(this.name);

    // items must be non-null here, since its length is read directly.
    int arraySize = this.items.length;

    output.writeInt(arraySize);

    for (int i = 0; i < arraySize; i++) {
      this.items[i].writeExternal(output);
    }
  }


}
