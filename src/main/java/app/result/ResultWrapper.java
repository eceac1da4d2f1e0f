/*
 * BaseResult subclass that keeps the given ErrorDescriptor in a public field typed Object.
 */
package app.result;

import reactive.BaseResult;
import reactive.ErrorDescriptor;

public final class ResultWrapper extends BaseResult {

    public final Object value;

    public ResultWrapper(ErrorDescriptor value) {
        this.value = value;
    }
}
