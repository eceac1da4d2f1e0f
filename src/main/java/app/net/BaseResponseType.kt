package app.net

import com.valvario.tradenet.v3.net.exception.BaseResponse
import ib.a_2

class BaseResponseType : a_2<BaseResponse<Any>>()
