/*
 * An empty interface marked deprecated that declares no members.
 */
package mediation;

@Deprecated
public interface LegacyApi {
}
