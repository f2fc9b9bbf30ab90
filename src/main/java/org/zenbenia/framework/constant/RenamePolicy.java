/*
 * Strategy for turning a name into another form, with two shared instances that change only the
 * case of the first character; under CAPITALIZE, userName becomes UserName.
 */
package org.zenbenia.framework.constant;

import org.apache.commons.lang3.StringUtils;

public abstract class RenamePolicy {
    public static final RenamePolicy CAPITALIZE = new RenamePolicy() {
        @Override
        public String rename(String name) {
            return StringUtils.capitalize(name);
        }
    };
    public static final RenamePolicy UNCAPITALIZE = new RenamePolicy() {
        @Override
        public String rename(String name) {
            return StringUtils.uncapitalize(name);
        }
    };

    public abstract String rename(String name);
}
