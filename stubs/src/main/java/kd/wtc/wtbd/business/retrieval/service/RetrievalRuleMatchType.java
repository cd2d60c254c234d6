/* Stand-in for the sibling module's kind of a rule-match dimension: entry, a dimension over one entry row of its context bill. */
package kd.wtc.wtbd.business.retrieval.service;

public enum RetrievalRuleMatchType {
    entry
}
