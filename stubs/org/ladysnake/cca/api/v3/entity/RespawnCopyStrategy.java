// Stand-in for Cardinal Components' RespawnCopyStrategy.
package org.ladysnake.cca.api.v3.entity;

/**
 * Only ALWAYS_COPY here; Cardinal Components' enum has further strategies, such as NEVER_COPY.
 */
public enum RespawnCopyStrategy {
    ALWAYS_COPY
}
