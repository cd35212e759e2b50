/*
 * Orders ParticleType values alphabetically by constant name; arguments of any other type fail the
 * casts with ClassCastException.
 */
package app.game.entity;

import java.util.Comparator;

public final class EnumNameComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      ParticleType firstType = (ParticleType)first;
      ParticleType secondType = (ParticleType)second;
      return firstType.name().compareTo(secondType.name());
   }
}
