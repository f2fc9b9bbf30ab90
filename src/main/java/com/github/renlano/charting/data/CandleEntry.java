/*
 * Holds four zeroed float fields that methods a, c, d and e return in field order a to d; the
 * protected constructor passes 0, 0 to Entry.
 */
package com.github.renlano.charting.data;

/*
 * This entry has multiple values instead of a single value.
 */
public class CandleEntry extends Entry
{

   private float a = 0f;
   private float b = 0f;
   private float c = 0f;
   private float d = 0f;

   protected CandleEntry()
   {
      super(0, 0);
   }

   public float a()
   {
      return this.a;
   }

   public float c()
   {
      return this.b;
   }

   public float d()
   {
      return this.c;
   }

   public float e()
   {
      return this.d;
   }

   @Override
   public float b()
   {
      return super.b();
   }

}
