package example.beans

import jp.brimetec.flextyle.web.WebBean

/** Groovy の Bean: /groovy/example/beans/HelloBean/hello */
class HelloBean extends WebBean {

    String hello() {
        "Echo: Hello from Groovy, " + SQL_Query("select count(*) as cnt from item").getString("cnt") + " items"
    }
}
