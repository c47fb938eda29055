// Stand-in for the component container's class of this name: the root context of all components.
package atg.nucleus;

public class Nucleus extends InsertableGenericContext {
  static final Nucleus sGlobalNucleus = new Nucleus();

  /**
   * Never null here, unlike the container's, which is null until Nucleus has started.
   */
  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }
}
