package hr.telleza.android.store.impl;

import hr.telleza.android.utils.SecureChars;

public class TokenBase {

  protected SlotTable settings;

  protected PolicyParams policy;

  /**
   * Returns empty result.
   * @param challenge challenge
   * @return empty result
   */
  public SecureChars respond(String challenge) {
    return SecureChars.EMPTY;
  }

  void init(KeyEntry key, SlotTable settings, PolicyParams policy) {

    this.settings = settings;
    this.policy = policy;
  }

}
