/*
 * Declares an empty class with no members and no superclass.
 */
package com.ht.lvling.statistics;

public class StatisticDateChoiceActivity  {

}
