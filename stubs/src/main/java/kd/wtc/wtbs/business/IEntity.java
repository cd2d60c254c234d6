/* Stand-in for the sibling module's IEntity: anything with an id and a number (rules, plans, versions). */
package kd.wtc.wtbs.business;

public interface IEntity {
    long getId();

    String getNumber();
}
