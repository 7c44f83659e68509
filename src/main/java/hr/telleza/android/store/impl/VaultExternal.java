/*
 * Externalizable view of a VaultImpl that writes its state as a TokenRecord and rebuilds it from
 * one. readExternal turns each stored item into a KeyEntry, SlotTable, PolicyParams and generator,
 * then wires them into an AppSlot at the same index. A load that yields no usable challenge
 * application, including one that throws part way, leaves the vault empty.
 */
package hr.telleza.android.store.impl;

import hr.telleza.android.utils.ArrayUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

final class VaultExternal implements Externalizable {
    final VaultImpl vault;

    VaultExternal(VaultImpl vault) {
        this.vault = vault;
    }

    @Override
    public final void readExternal(ObjectInput input) throws IOException {
        TokenRecord snapshot = new TokenRecord(null, null);
        snapshot.readExternal(input);
        // Clears name, apps and keys so nothing from the previous state survives next to the new
        // items.
        this.vault.reset();
        try {
            this.vault.name = snapshot.getName();
            int len = ArrayUtils.length(snapshot.getItems());
            this.vault.apps = new AppSlot[len];
            this.vault.keys = new KeyEntry[len];
            for (int i = 0; i < len; i++) {
                SnapshotData item = snapshot.getItems()[i];
                // A null item leaves null entries at that index in both arrays.
                if (item != null) {
                    this.vault.keys[i] = new KeyEntry();
                    this.vault.keys[i].keyA = item.keyA;
                    this.vault.keys[i].hasKeyB = item.keyB != null;
                    this.vault.keys[i].keyB = item.keyB;
                    this.vault.keys[i].expiry = item.expiry;
                    SlotTable slots = new SlotTable(item.minLengths.length);
                    slots.checkMethod = item.checkMethod;
                    for (int j = 0; j < item.minLengths.length; j++) {
                        slots.setMinLength(j, item.minLengths[j]);
                        slots.setMaxLength(j, item.maxLengths[j]);
                        slots.setCheckDigit(j, item.checkDigits[j]);
                    }
                    PolicyParams policy = new PolicyParams(item.otpLength, item.appendCheckDigit, item.outputMode);
                    OtpGenerator driver = null;
                    // appId 1 gets ConstantPolicy for flags 26624 and PlainPolicy for any other
                    // flags; every other id gets EventTimePolicy.
                    if (item.appId == 1) {
                        int mode = item.generatorFlags == 26624 ? 2 : 1;
                        if (mode == 2) {
                            driver = new ConstantPolicy((int) item.generatorFlags);
                        } else if (mode == 1) {
                            driver = new PlainPolicy((int) item.generatorFlags);
                        }
                    } else {
                        // lastTime is in seconds, so multiplying by 1000 gives the millisecond
                        // offset the policy expects. When this runs from the VaultImpl
                        // constructor, lastTime is still 0.
                        driver = new EventTimePolicy((int) item.generatorFlags, this.vault.lastTime * 1000);
                    }
                    this.vault.apps[i] = new AppSlot(slots, policy, driver);
                    this.vault.apps[i].appId = item.appId;
                    // init runs after appId is set and uses the entry built above.
                    this.vault.apps[i].init(this.vault.keys[i]);
                }
            }
        } finally {
            // Runs on success and on failure: without an appId 2 entry that has a key, the vault
            // is emptied again, and any exception still propagates.
            if (!this.vault.hasChallengeApp()) {
                this.vault.reset();
            }
        }
    }

    @Override
    public final void writeExternal(ObjectOutput output) throws IOException {
        // Delegates to TokenRecord so reading and writing use the same format.
        this.vault.toSnapshot().writeExternal(output);
    }
}
